/*
 * Handles the order input screen's two server replies. Code 1 carries the user's order details as
 * JSON and fills in goods, coupons, saved address, invoice postage, protocol text and the area
 * picker on the activity. Code 2 carries the created order and opens OrderBuyActivity with its
 * number and money. Both cases dismiss the loading dialog first, and a parse failure shows a
 * network-check toast. In case 1 a failure or a non-1 state also hides the content and shows a
 * zero total with a grey submit button.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class OrderInfoHandler extends Handler {
    final Activity_InputInfo activity;

    OrderInfoHandler(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 获取购物信息
                AppUtils.dismissDialog(activity.loadingDialog);
                String infoString = (String) msg.obj;
                LogUtils.log("用户购物信息：" + infoString);
                try {
                    UserCommitOrderBean ucoBean = new Gson().fromJson(
                            infoString, UserCommitOrderBean.class);
                    // The toggle is reset to off before any data is applied. If it was on,
                    // InvoiceSwitchListener's off branch runs and the total shows without invoice
                    // postage.
                    activity.invoiceToggle.setChecked(false);
                    if (ucoBean.State == 1) {
                        activity.rootLayout.setVisibility(View.VISIBLE);
                        // Only the first Data element is read; an empty Data list throws into the
                        // catch's empty-state branch.
                        activity.goodsAdapter.setGoods(ucoBean.Data.get(0).opList);
                        activity.goodsAdapter.notifyDataSetChanged();
                        activity.totalCountTv.setText("共"
                                + ucoBean.Data.get(0).opList.size() + "个商品，");
                        // The coupon section is shown only for a non-empty list. Otherwise
                        // couponList and the section's visibility keep their previous values.
                        if (ucoBean.Data.get(0).vyhList != null
                                && ucoBean.Data.get(0).vyhList.size() > 0) {
                            activity.couponInfoLayout.setVisibility(View.VISIBLE);
                            activity.couponAdapter
                                    .setData(ucoBean.Data.get(0).vyhList);
                            activity.couponList = ucoBean.Data.get(0).vyhList;

                        }
                        if (ucoBean.Data.get(0).cuam != null) {
                            activity.addressEt
                                    .setText(ucoBean.Data.get(0).cuam.Address);
                            activity.nameEt
                                    .setText(ucoBean.Data.get(0).cuam.Consignee);
                            activity.phoneEt
                                    .setText(ucoBean.Data.get(0).cuam.Mobile);
                            activity.postalCodeEt
                                    .setText(ucoBean.Data.get(0).cuam.Postcode);
                            // AreaPath is a comma-separated id path, and its last id becomes
                            // areaId, e.g. "1,12,130" gives 130. The inner try keeps a bad path
                            // from aborting the rest of the page setup.
                            if (!TextUtils
                                    .isEmpty(ucoBean.Data.get(0).cuam.AreaPath)) {
                                try {
                                    LogUtils.log("AreaPath:"
                                            + ucoBean.Data.get(0).cuam.AreaPath);
                                    String[] areas = ucoBean.Data.get(0).cuam.AreaPath
                                            .split(",");
                                    LogUtils.log("地址哈哈:"
                                            + activity.getAreaName(ucoBean.Data.get(0).AreaList, areas, 0));
                                    activity.areaId = Integer.parseInt(areas[areas.length - 1]);
                                    activity.selectZoneTv.setText(activity.getAreaName(ucoBean.Data.get(0).AreaList, areas, 0));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // price is the invoice postage that InvoiceSwitchListener adds to
                        // totalMoney when the invoice is switched on.
                        activity.price = ucoBean.Data.get(0).SysExpressPrice;
                        activity.invoicePriceTv.setText("发票运费(全国)："
                                + ucoBean.Data.get(0).SysExpressPrice);
                        if (!TextUtils
                                .isEmpty(ucoBean.Data.get(0).protocolHtml)) {
                            activity.protocolWebView.loadData(
                                    ucoBean.Data.get(0).protocolHtml,
                                    "text/html;charset=UTF-8", null);
                            activity.findViewById(R.id.invoice_protocol_ll)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.invoice_protocol_ll)
                                    .setVisibility(View.GONE);
                        }
                        // needAddress decides whether the address block stays visible while the
                        // invoice switch is off.
                        activity.needAddress = ucoBean.Data.get(0).IsHasReal;
                        if (ucoBean.Data.get(0).IsHasReal)
                            activity.addressLayout.setVisibility(View.VISIBLE);
                        else
                            activity.addressLayout.setVisibility(View.GONE);
                        activity.areaList = ucoBean.Data.get(0).AreaList;
                        // The picker gets the same area list that was used above to resolve
                        // AreaPath.
                        activity.zonePicker.setAreas(activity.areaList);
                    } else {
                        // A non-1 state leaves the goods adapter untouched, hides the content and
                        // shows a zero total; here only the submit button's background colour
                        // changes.
                        activity.couponInfoLayout.setVisibility(View.GONE);
                        activity.rootLayout.setVisibility(View.INVISIBLE);
                        activity.totalCountTv.setText("应付金额:");
                        activity.totalMoneyTv.setText("¥0.0");
                        activity.commitButton.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置...");
                    activity.couponInfoLayout.setVisibility(View.GONE);
                    activity.rootLayout.setVisibility(View.INVISIBLE);
                    activity.totalCountTv.setText("应付金额:");
                    activity.totalMoneyTv.setText("¥0.0");
                    activity.commitButton.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));
                }
                break;
            case 2:
                AppUtils.dismissDialog(activity.loadingDialog);
                String orderString = (String) msg.obj;
                LogUtils.log("生成订单号:" + orderString);

                AppointmentInfo appointmentInfo;
                try {
                    appointmentInfo = new Gson().fromJson(orderString, AppointmentInfo.class);
                    // The next screen opens only for state 1 with a non-empty order number, under
                    // request code 100, with the money passed as text.
                    if (appointmentInfo.State == 1 && !TextUtils.isEmpty(appointmentInfo.Data)) {
                        Intent intent = new Intent(AppUtils.getContext(), OrderBuyActivity.class);
                        intent.putExtra("OrderNumber", appointmentInfo.Data);
                        intent.putExtra("money", appointmentInfo.Money + "");
                        activity.startActivityForResult(intent, 100);
                    } else {
                        // Concatenating with "" turns a null Message into the text "null" instead
                        // of throwing.
                        activity.toaster.show("" + appointmentInfo.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置...");
                }
                break;
        }
    }
}
