/*
 * Dispatches the refund screen's messages by msg.what into Activity_Tuikuan_Apply's photo adapter,
 * toast, finish and description WebView. Any code other than 1, 3 or 4 is ignored.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * The refund screen's messages: what 1 redraws the photo grid, what 3 is the answer to the
 * application (ResultCode 0 closes the screen), what 4 the refund notes and the user's refunds
 * (HTML in Data) shown above the form.
 */
class TuikuanHandler extends Handler {
    final Activity_Tuikuan_Apply activity;

    TuikuanHandler(Activity_Tuikuan_Apply activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Carries no reply text; it only redraws the grid.
                activity.photoAdapter.refresh();
                break;
            case 3:
                LogUtils.log("退款申请:" + msg.obj);
                try {
                    // A reply that fails to parse, or is null, lands in the catch and shows the
                    // network hint.
                    AppointmentInfo answer = new Gson().fromJson((String) msg.obj, AppointmentInfo.class);
                    // The server's Message is shown whether or not the application succeeded; only
                    // ResultCode 0 also closes the screen.
                    activity.toast.show(answer.Message);
                    if (answer.ResultCode == 0) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    activity.toast.show("请检查网络");
                }
                break;
            case 4:
                LogUtils.log("退款说明:" + msg.obj);
                try {
                    // Uses the same reply bean as the application answer; here Data holds the
                    // HTML.
                    AppointmentInfo answer = new Gson().fromJson((String) msg.obj, AppointmentInfo.class);
                    if (answer.ResultCode == 0) {
                        // With null base and history URLs the HTML loads as given, decoded as
                        // UTF-8.
                        activity.descriptionView.loadDataWithBaseURL(null, answer.Data, "text/html", "utf-8", null);
                    } else {
                        activity.toast.show(answer.Message);
                    }
                } catch (Exception e) {
                    activity.toast.show("请检查网络");
                }
                break;
        }
    }
}
