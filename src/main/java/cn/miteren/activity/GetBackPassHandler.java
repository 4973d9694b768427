/*
 * Turns the user service's answers into changes on GetBackPassActivity, using msg.what to tell
 * code requests, submits and ticks apart. Ticks only refresh the countdown. Every other message
 * closes the loading dialog, parses the body as a CartMessBean and branches on State.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.CartMessBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

/**
 * GetBackPassActivity's answers: 2 the verification code (its wait starts), 4 the new password or
 * the visitor's completed account (the screen closes with result 1), 5 a tick of the wait.
 */
class GetBackPassHandler extends Handler {
    final GetBackPassActivity activity;

    GetBackPassHandler(GetBackPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ticks carry no body, so they return before the dialog and parsing steps.
        if (msg.what == GetBackPassActivity.MSG_TICK) {
            activity.showCountdown();
            return;
        }
        AppUtils.dismissDialog(activity.loadingDialog);
        CartMessBean result;
        try {
            // A malformed or non-string body lands in the catch and leaves result null. An empty
            // body does too, since Gson returns null for it.
            result = new Gson().fromJson((String) msg.obj, CartMessBean.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            activity.toaster.show("请检查网络设置");
        } else if (result.State != 1) {
            activity.toaster.show("" + result.Message);
        } else if (msg.what == GetBackPassActivity.REQUEST_GET_CODE) {
            // The wait starts first and showCountdown follows, so the button greys out right away
            // with the full wait.
            activity.countDownService.start();
            activity.showCountdown();
        } else {
            activity.toaster.show("" + result.Message);
            if (activity.visitor) {
                // Only the visitor flow clears the saved IsVisitor flag.
                SpUtil.put(AppUtils.getContext(), "IsVisitor", false);
            }
            activity.setResult(1);
            activity.finish();
        }
    }
}
