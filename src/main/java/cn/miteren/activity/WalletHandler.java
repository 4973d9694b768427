/*
 * Drives MyWalletActivity's wallet screen from three messages: 1 fills the balance and coupon
 * count, 2 shows the loading dialog and calls reload, and 3 applies a page of transaction records.
 * Success is judged by State == 1. A server error toasts its Message, and a parse failure shows a
 * network hint.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.AccountRecordBean;
import cn.miteren.bean.WalletUserBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class WalletHandler extends Handler{
    final cn.miteren.activity.MyWalletActivity activity;
    WalletHandler(cn.miteren.activity.MyWalletActivity myWalletActivity) {
        activity = myWalletActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1://获取用户详情
                String result = (String)msg.obj;
                LogUtils.log("获取用户详情接口："+result);
                try {
                    WalletUserBean userBean = new Gson().fromJson(result, WalletUserBean.class);
                    if(userBean.State == 1)
                    {
                        activity.totalMoneyView.setText(userBean.Data.TotalMoney+"元");
                        activity.couponView.setText("优惠券："+userBean.Data.YHCardCount+"张");
                    }
                    else
                    {
                        activity.toastHelper.show(userBean.Message);
                    }

                } catch (Exception e) {
                    activity.toastHelper.show("请检查网络");
                }

                break;
            case 2:
                // RefreshListener sends 2 after setting page, so reload runs with the page already
                // chosen.
                activity.loadingDialog.show(R.string.msg_load_ing);
                activity.reload();
                break;
            case 3:
                // Dismissed before parsing so the dialog closes whatever the outcome.
                activity.loadingDialog.dismiss();
                String recordsResult = (String)msg.obj;
                LogUtils.log("交易明细："+ recordsResult);
                try {
                    AccountRecordBean accountRecordBean = new Gson().fromJson(recordsResult, AccountRecordBean.class);
                    if(accountRecordBean.State == 1)
                    {
                        // Page 1 replaces records with the parsed list and later pages append to
                        // it, so a 10-row first page plus a 10-row second page leaves 20 rows.
                        if(activity.page == 1)
                        {
                            activity.records = accountRecordBean.Data.AccountRecordList;
                        }
                        else
                        {
                            activity.records.addAll(accountRecordBean.Data.AccountRecordList);
                        }
                        activity.adapter.setRecords(activity.records);
                        activity.adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        activity.toastHelper.show(accountRecordBean.Message);
                    }
                } catch (Exception e) {
                    activity.toastHelper.show("请查看网络");
                }
                // Both stop calls run after success and failure alike, so the list's refresh and
                // load-more indicators are released either way.
                activity.listView.stopRefresh();
                activity.listView.stopLoadMore();
                break;
        }
    }
}
