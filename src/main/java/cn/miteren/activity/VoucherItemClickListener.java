/*
 * Handles taps on the coupon list. A usable coupon toggles its selection, storing its number in
 * couponNumber and its row as the adapter's selected position. An unusable coupon posts a toast
 * saying the conditions are not met.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class VoucherItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_InputInfo activity;

    VoucherItemClickListener(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (activity.couponList.get(position).CanUse) {
            LogUtils.log("点击的position:" + position);
            // Tapping the selected coupon again clears it: couponNumber becomes "" and the
            // selected position becomes -1. couponNumber must be non-null here, or equals throws.
            if (!activity.couponNumber.equals(activity.couponList.get(position).YhNumber)) {
                activity.couponNumber = activity.couponList.get(position).YhNumber;
                activity.couponAdapter.setSelectedPosition(position);
                activity.couponAdapter.notifyDataSetChanged();
            } else {
                activity.couponNumber = "";
                activity.couponAdapter.setSelectedPosition(-1);
                activity.couponAdapter.notifyDataSetChanged();
            }
        } else {
            AppUtils.runOnUiThread(new VoucherUnavailableRunnable(this));
        }
    }
}
