/*
 * Applies server replies for the read-content screen, choosing by msg.what with a JSON string in
 * msg.obj. Code 1 stores the parsed section in readData and has the activity refresh. Code 2 opens
 * the buy list when the cart reply succeeds. Code 20 loads the section saved in ShareState once a
 * share reply reports ResultCode 0. Parse failures are only printed.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelfSectionBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShareState;

import com.google.gson.Gson;

class SelfReadContentHandler extends Handler {
    final SelfReadContentActivity activity;

    SelfReadContentHandler(SelfReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The dialog is closed before parsing, so it also closes when the reply cannot be
                // parsed.
                AppUtils.dismissDialog(activity.loadingHelper);
                String sectionJson = (String) msg.obj;
                LogUtils.log("知识点详情SelfExamSectionDEtailActivity:" + sectionJson);
                try {
                    Gson gson = new Gson();
                    SelfSectionBean sectionBean = gson.fromJson(sectionJson, SelfSectionBean.class);
                    if (sectionBean.ResultCode == 0) {
                        // readData is set before refreshContent is called; a failed parse or
                        // non-zero code leaves the previous readData in place.
                        activity.readData = sectionBean.Data;
                        activity.refreshContent();
                    } else {
                        activity.toastUtil.show(sectionBean.Message + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:// 手机端课程购物车状态类
                AppUtils.dismissDialog(activity.loadingHelper);
                String cartStatusJson = (String) msg.obj;
                LogUtils.log("返回购物车信息:" + cartStatusJson);
                try {
                    Gson gson = new Gson();
                    CartStatusBean cartStatusBean = gson.fromJson(cartStatusJson, CartStatusBean.class);
                    // Other codes show the server message; the "" join shows a null message as the
                    // text "null".
                    if (cartStatusBean.ResultCode == 0) {
                        activity.startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
                    } else {
                        activity.toastUtil.show(cartStatusBean.Message + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                String shareResult = (String) msg.obj;
                LogUtils.log("分享结果：" + shareResult);
                try {
                    Gson gson = new Gson();
                    AppointmentInfo appointmentInfo = gson.fromJson(shareResult, AppointmentInfo.class);
                    // Unlike the section-detail screen, success here shows no toast, and any
                    // non-zero code is silent.
                    if (appointmentInfo.ResultCode == 0) {
                        // The pending id is read first and then reset to empty, so each successful
                        // share reply uses it once.
                        activity.loadSectionDetail(ShareState.pendingSectionId);
                        ShareState.pendingSectionId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
