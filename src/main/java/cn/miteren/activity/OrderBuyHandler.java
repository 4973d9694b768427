/*
 * Drives the payment screen's replies on the handler's thread, with msg.what choosing the step.
 * Code 1 turns a WeChat prepay reply into a PayReq, 6 shows the coin balance and decides whether
 * it covers the price, 7 handles a coin-balance payment, 100 starts an order status query, and 2
 * handles that query's reply. The success paths in 2 and 7 both set result 100, show a toast, open
 * MyDindanZikaoActivity with type 3 and finish the activity. Each reply arrives in msg.obj as a
 * JSON String parsed with Gson, and parse failures are only printed.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.IsPaySuccessBean;
import cn.miteren.bean.UserAllInfoBean;
import cn.miteren.bean.WeixinPayBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;

//支付消息处理器
class OrderBuyHandler extends Handler {
    final OrderBuyActivity activity;

    OrderBuyHandler(OrderBuyActivity orderBuyActivity) {
        this.activity = orderBuyActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //微信支付请求返回
            case 1:
                String objWeixin = (String) msg.obj;
                LogUtils.log("OrderBuy微信:" + objWeixin);
                try {
                    WeixinPayBean weixinPayBean = new Gson().fromJson(objWeixin, WeixinPayBean.class);
                    // Only State 1 builds the request; any other state, or a null api, sends
                    // nothing and gives no feedback.
                    if (weixinPayBean.State == 1) {
                        PayReq payReq = new PayReq();
                        payReq.appId = weixinPayBean.Data.appid;
                        payReq.partnerId = weixinPayBean.Data.partnerid;
                        payReq.prepayId = weixinPayBean.Data.prepayid;
                        // packageValue is the fixed value the WeChat pay request takes; the other
                        // fields are copied from the server's prepay data.
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = weixinPayBean.Data.noncestr;
                        payReq.timeStamp = weixinPayBean.Data.timestamp;
                        payReq.sign = weixinPayBean.Data.sign;
                        if (this.activity.api != null) {
                            this.activity.api.sendReq(payReq);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;

            //查询订单是否支付成功
            case 2: {
                // This is the only case in this handler that dismisses the loading dialog.
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String objalipayback = (String) msg.obj;
                LogUtils.log("查询订单是否支付成功：" + objalipayback);
                try {
                    IsPaySuccessBean is = new Gson().fromJson(objalipayback, IsPaySuccessBean.class);
                    // Any state other than 1, or a parse failure, leaves the activity open with
                    // the dialog dismissed.
                    if (is.State == 1) {
                        this.activity.setResult(100);
                        Toast.makeText(this.activity, "支付成功", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(AppUtils.getContext(), MyDindanZikaoActivity.class);
                        i.putExtra("type", 3);
                        this.activity.startActivity(i);
                        this.activity.finish();
                        return;

                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                break;
            }
            case 6:
                //查询用户的账户余额
                String objBalance = (String) msg.obj;
                LogUtils.log("用户信息详细：" + objBalance);
                try {
                    UserAllInfoBean udinfo = new Gson().fromJson(objBalance, UserAllInfoBean.class);
                    if (udinfo.State == 1) {
                        // The balance text is set before the price is parsed, so it stays shown
                        // even if price is not a number and parseDouble throws.
                        this.activity.balanceView.setText(udinfo.Data.TotalMoney + "元");
                        // Example: a price of "30" against a balance of 50 selects coin payment
                        // and sets useBalance to true. Against a balance of 20, the button offers
                        // a partial deduction of 20 and useBalance is false.
                        if (Double.parseDouble(this.activity.price) <= udinfo.Data.TotalMoney) {
                            this.activity.balanceHintView.setVisibility(View.GONE);
                            this.activity.payButton.setText("学币余额充足，使用学币支付");
                            this.activity.useBalance = true;
                        } else {
                            this.activity.payButton.setText("支付（抵扣" + udinfo.Data.TotalMoney + "元学币）");
                            this.activity.useBalance = false;
                        }
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                break;
            case 7:
                //学币支付返回信息
                String objPosi = (String) msg.obj;
                LogUtils.log("余额支付返回信息:" + objPosi);
                try {
                    AppointmentInfo in = new Gson().fromJson(objPosi, AppointmentInfo.class);
                    if (in.State == 1) {
                        this.activity.setResult(100);
                        Toast.makeText(this.activity, "支付成功", Toast.LENGTH_LONG).show();
                        this.activity.startActivity(new Intent(AppUtils.getContext(), MyDindanZikaoActivity.class).putExtra("type", 3));
                        this.activity.finish();
                        return;
                    }
                    // A failed coin payment shows the server Message and stays on the screen.
                    this.activity.messageHelper.show("" + in.Message);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 100:
                //查询支付结果
                String stty = (String) SpUtil.get(AppUtils.getContext(), "username", "");
                com.squareup.okhttp.FormEncodingBuilder paramsisfin = new com.squareup.okhttp.FormEncodingBuilder();
                paramsisfin.add("t", "list");
                paramsisfin.add("username", stty);
                paramsisfin.add("ordernumber", this.activity.orderNumber);
                paramsisfin.add("PayStatus", "1");
                paramsisfin.add("key", AppUtils.getKey());
                // The request carries the stored username, the activity's orderNumber and
                // PayStatus 1; the 2 given to HttpTask is the code of the case above that parses
                // an IsPaySuccessBean.
                HttpTask isPaySuccessTaskwx = new HttpTask(AppUtils.getContext(), this.activity.handler, "https://api.exam.example/app/order.ashx", 2);
                isPaySuccessTaskwx.execute(paramsisfin.build());
                return;
            default:
                break;
        }
    }
}
