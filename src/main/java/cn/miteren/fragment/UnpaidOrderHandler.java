/*
 * Turns messages for an unpaid-orders fragment into UI updates. Message 1 carries a JSON string,
 * which Gson parses into MyOrderZikaoBean; depending on ResultCode and list size, it fills the
 * adapter or shows the empty view, and stores the order count in SpUtil under "MySelfDindan".
 * Message 2 calls the fragment's loadUnpaidOrders. All state lives in the fragment's fields, which
 * this handler reads and writes directly.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.activity.MyZikaoIndicatorFragmentActivity;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

class UnpaidOrderHandler extends Handler {
    final UnpaidOrderFragment fragment;

    UnpaidOrderHandler(UnpaidOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // The dialog is dismissed before parsing, so it closes on success, on an error
                // code and on an exception alike.
                fragment.loadingDialog.dismiss();
                String jsonString = (String) msg.obj;
                LogUtils.log("我的未付款订单接口：" + jsonString);
                try {
                    MyOrderZikaoBean myOrderZikaoBean = new Gson().fromJson(jsonString, MyOrderZikaoBean.class);
                    // Malformed JSON or a null Data list throws inside the try, so it is handled
                    // by the catch as a network error.
                    if (myOrderZikaoBean.ResultCode == 0) {
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.orderListView.setVisibility(View.VISIBLE);
                        // 保存待付款信息
                        SpUtil.put(AppUtils.getContext(), "MySelfDindan", myOrderZikaoBean.Data.size());
                        // The count is stored before this check, so an empty list stores 0 and
                        // reverses the visibility set just above.
                        if (myOrderZikaoBean.Data.size() <= 0) {
                            fragment.emptyView.setVisibility(View.VISIBLE);
                            fragment.orderListView.setVisibility(View.GONE);
                        } else {
                            fragment.orderAdapter.setData(myOrderZikaoBean.Data, 2);
                            fragment.orderAdapter.notifyDataSetChanged();
                        }
                        // The tab switch runs whether or not the request succeeded, whenever
                        // orderTab is 1.
                        if (AppConstants.orderTab == 1) {
                            // 切换到第二个标签页
                            MyZikaoIndicatorFragmentActivity.getTabHost().setCurrentTab(1);
                        }
                    } else {
                        // A non-zero ResultCode resets the stored count to 0, so an earlier count
                        // never remains.
                        SpUtil.put(AppUtils.getContext(), "MySelfDindan", 0);
                        if (AppConstants.orderTab == 1) {
                            // 切换到第二个标签页
                            MyZikaoIndicatorFragmentActivity.getTabHost().setCurrentTab(1);
                        }
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.orderListView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Unlike the other failure path, this one leaves both views' visibility as it
                    // was and never switches tabs.
                    SpUtil.put(AppUtils.getContext(), "MySelfDindan", 0);
                    fragment.toastUtil.show("网络异常");
                    fragment.orderAdapter.setData(null, 2);
                    fragment.orderAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Any other msg.what value is ignored.
            case 2:
                // 加载未付款.
                fragment.loadUnpaidOrders();
                break;
        }
    }
}
