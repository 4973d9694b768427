/*
 * Handles the two replies for a user's own analysis, code 1 after submitting and code 2 after
 * updating, in the same way: it dismisses the loading dialog, shows the server Message, then sets
 * result 77 and finishes.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

//用户解析消息处理器
class OwnAnalysisHandler extends Handler {
    final OwnAnalysisActivity activity;

    OwnAnalysisHandler(OwnAnalysisActivity ownAnalysisActivity) {
        this.activity = ownAnalysisActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String insertResult = (String) msg.obj;
                LogUtils.log("提交解析结果:" + insertResult);
                try {
                    AppointmentInfo appointmentInfo = new Gson().fromJson(insertResult, AppointmentInfo.class);
                    // The empty-string prefix makes a null Message show as "null" instead of
                    // passing null.
                    this.activity.messageHelper.show("" + appointmentInfo.Message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Result 77 and finish run even when parsing fails, so the screen closes once
                // either reply arrives; only the message is skipped on a bad reply.
                this.activity.setResult(77);
                this.activity.finish();
                break;
            case 2:
                AppUtils.dismissDialog(this.activity.loadingDialog);
                String updateResult = (String) msg.obj;
                LogUtils.log("更新解析结果:" + updateResult);
                try {
                    AppointmentInfo appointmentInfo = new Gson().fromJson(updateResult, AppointmentInfo.class);
                    this.activity.messageHelper.show("" + appointmentInfo.Message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.setResult(77);
                this.activity.finish();
                break;
            default:
                break;
        }
    }
}
