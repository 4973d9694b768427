/*
 * Applies network replies for EstimateBuyActivity, chosen by msg.what. Price data for the normal
 * product (1) and the other product (3) fills estimateData and the adapter. Order replies (2 and
 * 4) open OrderBuyActivity for a result. A protocol reply (5) shows the agreement HTML in the
 * WebView. Each reply is parsed with Gson, and ResultCode 0 marks success. Cases 1 to 4 first
 * dismiss the loading dialog and show a network-settings toast when parsing fails.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.bean.EatimateBuyBean;
import cn.miteren.bean.EstmateOrderBean;
import cn.miteren.bean.RegisterProtocolBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * Handler for all async callbacks from EstimateBuyActivity.
 */
class EstimateBuyHandler extends Handler {

    private final EstimateBuyActivity activity;

    EstimateBuyHandler(EstimateBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(activity.loadingDialog);
                String priceResult = (String) msg.obj;
                LogUtils.log("EstimateBuyActivity obj:" + priceResult);
                EatimateBuyBean eatimateBuyBean;
                try {
                    eatimateBuyBean = new Gson().fromJson(priceResult, EatimateBuyBean.class);
                    if (eatimateBuyBean.ResultCode == 0) {
                        LogUtils.log("EstimateBuy resultcode:" + eatimateBuyBean.ResultCode + ";totalCode:" + eatimateBuyBean.Data.TotalCount);
                        // AllPackDiscount is shown as-is before 折. It is the same value the price
                        // listeners scale by 0.1.
                        activity.allPackCheckBox.setText("共" + eatimateBuyBean.Data.TotalCount + "章还没购买，打包购买再" + eatimateBuyBean.Data.Discount.AllPackDiscount
                                + "折");
                        // AllPackCheckListener and MonthOptionClickListener read estimateData
                        // directly, so their prices come from the latest reply stored here.
                        activity.estimateData = eatimateBuyBean.Data;
                        activity.adapter.setData(eatimateBuyBean.Data);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.toaster.show("" + eatimateBuyBean.Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置");
                }

                break;

            case 2:
                AppUtils.dismissDialog(activity.loadingDialog);
                String order = (String) msg.obj;
                EstmateOrderBean estmateOrderBean;
                try {
                    estmateOrderBean = new Gson().fromJson(order, EstmateOrderBean.class);
                    if (estmateOrderBean.ResultCode == 0) {
                        Intent intent = new Intent(AppUtils.getContext(), OrderBuyActivity.class);
                        intent.putExtra("OrderNumber", estmateOrderBean.Data.OrderNumber);
                        intent.putExtra("money", "" + estmateOrderBean.Data.NeedMoney);
                        // Both order cases use request code 100, so a result from either screen
                        // arrives under the same code.
                        activity.startActivityForResult(intent, 100);
                    } else {
                        // A non-zero ResultCode here shows the network message, while case 4 shows
                        // the server's Message.
                        activity.toaster.show("请检查网络设置");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置");
                }

                // The raw order reply is logged after handling, whether or not it parsed.
                LogUtils.log("order:" + order);
                break;
            case 3:
                AppUtils.dismissDialog(activity.loadingDialog);
                String otherPriceResult = (String) msg.obj;
                LogUtils.log("EstimateBuyActivity obj高频数据:" + otherPriceResult);
                EatimateBuyBean otherPriceBean;
                try {
                    otherPriceBean = new Gson().fromJson(otherPriceResult, EatimateBuyBean.class);
                    if (otherPriceBean.ResultCode == 0) {
                        LogUtils.log("EstimateBuy resultcode:" + otherPriceBean.ResultCode + ";totalCode:" + otherPriceBean.Data.TotalCount);
                        // The bundle box is hidden first and shown again only when OtherIsProduct
                        // is true, relabelled to offer the other product by name.
                        activity.allPackCheckBox.setVisibility(View.GONE);
                        if (otherPriceBean.Data.OtherIsProduct) {
                            activity.allPackCheckBox.setText("同时购买" + otherPriceBean.Data.OtherProductName);
                            activity.allPackCheckBox.setVisibility(View.VISIBLE);
                        }
                        activity.estimateData = otherPriceBean.Data;
                        activity.adapter.setData(otherPriceBean.Data);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.toaster.show("" + otherPriceBean.Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置");
                }
                break;

            case 4:
                AppUtils.dismissDialog(activity.loadingDialog);
                String otherOrder = (String) msg.obj;
                LogUtils.log("高频购买：" + otherOrder);
                EstmateOrderBean otherOrderBean;
                try {
                    otherOrderBean = new Gson().fromJson(otherOrder, EstmateOrderBean.class);
                    if (otherOrderBean.ResultCode == 0) {
                        Intent intent = new Intent(AppUtils.getContext(), OrderBuyActivity.class);
                        intent.putExtra("OrderNumber", otherOrderBean.Data.OrderNumber);
                        intent.putExtra("money", "" + otherOrderBean.Data.NeedMoney);
                        activity.startActivityForResult(intent, 100);
                    } else {
                        activity.toaster.show("" + otherOrderBean.Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置");
                }

                break;
            case 5:
                // No dialog is dismissed here, and a failure leaves only a printed stack trace.
                String protocol = (String) msg.obj;
                LogUtils.log("请求协议:" + protocol);
                try {
                    RegisterProtocolBean protocolBean = new Gson().fromJson(protocol, RegisterProtocolBean.class);
                    // The protocol view is shown only for a successful reply with non-empty HTML.
                    // Otherwise it keeps its current visibility.
                    if (protocolBean.ResultCode == 0 && !TextUtils.isEmpty(protocolBean.Data.HTML)) {
                        activity.protocolView.setVisibility(View.VISIBLE);
                        activity.webView.loadData(protocolBean.Data.HTML, "text/html;charset=UTF-8", null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
