/*
 * Handles the reply to the error-report request for ErrorCheckActivity. The JSON in msg.obj is
 * parsed and its Message is toasted whenever parsing succeeds. The screen closes only when
 * ResultCode is 0.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * Handler for all async callbacks from ErrorCheckActivity.
 */
class ErrorCheckHandler extends Handler {

    private final ErrorCheckActivity activity;

    ErrorCheckHandler(ErrorCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils.log("纠错：" + msg.obj);
                // If the reply is null or fails to parse, the trace is only printed and the
                // activity stays open.
                try {
                    AppointmentInfo appointmentInfo = new Gson().fromJson((String) msg.obj, AppointmentInfo.class);
                    activity.toaster.show("" + appointmentInfo.Message);
                    if (appointmentInfo.ResultCode == 0) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
