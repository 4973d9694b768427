/*
 * Applies the paid-order reply to PaidOrderFragment. Only what==1 is handled: the JSON is mapped
 * to MyOrderZikaoBean, and then either the list or the empty view is shown. When the shared
 * orderTab reads 1, the indicator activity's tab host is switched to tab 1.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.activity.MyZikaoIndicatorFragmentActivity;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class PaidOrderHandler extends Handler {
    final PaidOrderFragment fragment;

    PaidOrderHandler(PaidOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fragment.loadingDialog.dismiss();
                String myOrder = (String) msg.obj;
                LogUtils.log("我的已付款订单接口：" + myOrder);
                try {
                    Gson gson = new Gson();
                    MyOrderZikaoBean myOrderBean = gson.fromJson(myOrder, MyOrderZikaoBean.class);
                    if (myOrderBean.ResultCode != 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.orderListView.setVisibility(View.GONE);
                        return;
                    }
                    // The list is shown first, and the empty case below swaps the empty view back
                    // in.
                    fragment.emptyView.setVisibility(View.GONE);
                    fragment.orderListView.setVisibility(View.VISIBLE);
                    if (myOrderBean.Data.size() > 0) {
                        fragment.orderAdapter.setData(myOrderBean.Data);
                        fragment.orderAdapter.notifyDataSetChanged();
                    } else {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.orderListView.setVisibility(View.GONE);
                    }
                    // Reached only when ResultCode is 0 and parsing succeeded. orderTab is 1 when
                    // UnpaidOrderFragment was the last order tab made visible.
                    if (AppConstants.orderTab == 1) {
                        MyZikaoIndicatorFragmentActivity.getTabHost().setCurrentTab(1);
                    }
                } catch (Exception e) {
                    // Bad JSON or a null Data ends here. The adapter is cleared, visibility is
                    // untouched and no tab switch happens.
                    fragment.toastUtil.show("网络异常");
                    fragment.orderAdapter.setData(null);
                    fragment.orderAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
