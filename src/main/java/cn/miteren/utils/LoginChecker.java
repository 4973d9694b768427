package cn.miteren.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Prompt shown to a visitor (a user without an account) before a step that needs one: it offers
 * the login screen, named by class name so that this class builds without that screen. mode is
 * the callers' kind of step: 1 buying, 2 recharging.
 */
public class LoginChecker {
    private final Activity activity;
    private final String message;
    private AlertDialog prompt;

    public LoginChecker(Activity activity, int mode) {
        this.activity = activity;
        this.message = mode == 2 ? "您当前是游客身份，请先登录再充值" : "您当前是游客身份，请先登录再购买";
    }

    public void show() {
        if (prompt == null) {
            prompt = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent().setClassName(activity,
                                    "cn.miteren.activity.Activity_Login"));
                        }
                    })
                    .create();
        }
        prompt.show();
    }

    public void dismissPrompt() {
        if (prompt != null && prompt.isShowing()) {
            prompt.dismiss();
        }
    }
}
