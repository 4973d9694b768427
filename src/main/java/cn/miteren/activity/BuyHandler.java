/*
 * Receives both replies of YaTiBuyActivity's HTTP requests and tells them apart by msg.what: 1
 * carries the paper list, 2 the created order. A good list is stored in activity.protocolBean and
 * then drawn by bindData. A good order opens OrderBuyActivity with its number and amount.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.EstmateOrderBean;
import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * Answers of the secret-paper buy list: what 1 the papers (ResultCode 0 redraws the list), what 2
 * the order (ResultCode 0 opens its payment).
 */
class BuyHandler extends Handler {
    final YaTiBuyActivity activity;

    BuyHandler(YaTiBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Done first for every reply, so the progress dialog closes even when the reply is bad or
        // its code is unknown.
        AppUtils.dismissDialog(activity.progressDialog);
        String result = (String) msg.obj;
        LogUtils.log("考前密押:" + result);
        try {
            switch (msg.what) {
                case 1:
                    YaTiProtocolBean bean = new Gson().fromJson(result, YaTiProtocolBean.class);
                    if (bean.ResultCode == 0) {
                        activity.protocolBean = bean;
                        // If ResultCode is not 0, the previous list stays in place and nothing is
                        // shown.
                        activity.bindData();
                    }
                    break;
                case 2:
                    EstmateOrderBean order = new Gson().fromJson(result, EstmateOrderBean.class);
                    if (order.ResultCode == 0) {
                        Intent intent = new Intent(AppUtils.getContext(), OrderBuyActivity.class);
                        intent.putExtra("OrderNumber", order.Data.OrderNumber);
                        // NeedMoney is sent as a String extra, so the receiver must read it with
                        // getStringExtra.
                        intent.putExtra("money", order.Data.NeedMoney + "");
                        activity.startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            // A parse failure or a missing Data only logs the trace; the user sees no message.
            e.printStackTrace();
        }
    }
}
