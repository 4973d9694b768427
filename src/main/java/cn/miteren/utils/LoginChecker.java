/*
 * Offers a visitor a login prompt that is built once and shown again on later calls. In buying
 * mode the prompt also has a button that starts check, which opens the account completion screen
 * for a result. The caller must handle REQUEST_PERFECT in onActivityResult and call dismissPrompt
 * when the prompt should go away.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.DetailsPerfectInforActivity;

/**
 * Prompt shown to a visitor (a user without an account) before a step that needs one: it offers
 * the login screen, or before a purchase the completion of the visitor's account. mode is the
 * callers' kind of step: 1 buying, 2 recharging; a purchase hands it on as its product type.
 */
public class LoginChecker {
    /** The request code under which the account completion answers the caller. */
    public static final int REQUEST_PERFECT = 300;

    private final Activity activity;
    private final int mode;
    private final String message;
    private AlertDialog prompt;

    public LoginChecker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        // Mode 2 gets the recharge message, and every other mode gets the purchase message.
        this.message = mode == 2 ? "您当前是游客身份，请先登录再充值" : "您当前是游客身份，请先登录再购买";
    }

    public void show() {
        // The dialog is created on the first call only, so its buttons and message are fixed by
        // the mode given to the constructor.
        if (prompt == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The complete-information button is added only in mode 1, so recharging offers just
            // cancel and login.
            if (mode == 1) {
                builder.setNeutralButton("完善信息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        check();
                    }
                });
            }
            prompt = builder
                    .setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The login screen is started without asking for a result, so the
                            // caller learns of the login only when it resumes.
                            activity.startActivity(new Intent(activity, Activity_Login.class));
                        }
                    })
                    .create();
        }
        prompt.show();
    }

    /**
     * Before a purchase: the visitor completes the account (phone and password) on
     * DetailsPerfectInforActivity, which answers REQUEST_PERFECT with result 1 once done.
     */
    public void check() {
        Intent intent = new Intent(activity, DetailsPerfectInforActivity.class);
        // The shared purchase info is passed under a key equal to the screen's class name, and the
        // mode goes along as the product type.
        intent.putExtra("DetailsPerfectInforActivity", PurchaseInfo.sharedInfo);
        intent.putExtra("ProductsType", mode);
        activity.startActivityForResult(intent, REQUEST_PERFECT);
    }

    public void dismissPrompt() {
        // Nothing happens when the prompt was never built or is already hidden.
        if (prompt != null && prompt.isShowing()) {
            prompt.dismiss();
        }
    }
}
