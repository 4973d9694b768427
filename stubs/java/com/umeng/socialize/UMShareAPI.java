// Stand-in for the UMeng share SDK: no account is granted and no share is made.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sign-in through QQ and WeChat. There is no QQ or WeChat client here to grant an account, so
 * every sign-in ends as one the user backed out of: the listener hears onCancel.
 */
public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;

    private UMShareAPI() {
    }

    /**
     * The context is not kept or touched, so a screen may ask for the service before it is
     * attached.
     */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /**
     * Starts a sign-in with the platform; its outcome reaches the listener on the main thread.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform, ACTION_AUTHORIZE);
            }
        });
    }

    /**
     * Takes the result a QQ/WeChat screen would send back. No such screen is ever started here,
     * so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
