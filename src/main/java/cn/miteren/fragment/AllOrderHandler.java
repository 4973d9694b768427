/*
 * Turns the order-list reply into UI state for AllOrderFragment. On what==1 it parses the JSON
 * with Gson and switches between the list and the empty view. On what==2 it asks the fragment to
 * load again. It reaches straight into the fragment's package-visible fields, so onCreateView must
 * have set them before any message arrives.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class AllOrderHandler extends Handler {
    final AllOrderFragment fragment;

    AllOrderHandler(AllOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Dismissed first so the dialog closes on every outcome, including a failed parse.
                fragment.loadingDialog.dismiss();
                String myOrder = (String) msg.obj;
                LogUtils.log("我的全部订单接口：" + myOrder);
                try {
                    Gson gson = new Gson();
                    MyOrderZikaoBean myOrderBean = gson.fromJson(myOrder, MyOrderZikaoBean.class);
                    // A nonzero ResultCode shows the empty view but leaves the adapter's previous
                    // rows in place, only hidden.
                    if (myOrderBean.ResultCode != 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.orderListView.setVisibility(View.GONE);
                        return;
                    }
                    // With ResultCode 0, a Data list of 3 orders fills the adapter and shows the
                    // list. An empty list shows the empty view and keeps the old rows.
                    if (myOrderBean.Data.size() > 0) {
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.orderListView.setVisibility(View.VISIBLE);
                        fragment.orderAdapter.setData(myOrderBean.Data, 1);
                        fragment.orderAdapter.notifyDataSetChanged();
                    } else {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.orderListView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    fragment.toastUtil.show("网络异常");
                    fragment.orderAdapter.setData(null, 1);
                    fragment.orderAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                fragment.loadOrders();
                break;
        }
    }
}
