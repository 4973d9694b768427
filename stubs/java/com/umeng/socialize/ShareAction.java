// Stand-in for the UMeng share SDK: no account is granted and no share is made.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One share of a titled link through the share board. There is no QQ or WeChat client here to
 * share with, so the share ends as one the user backed out of: the callback hears onCancel for the
 * first platform on the board, on the main thread.
 */
public class ShareAction {
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    /**
     * This stub drops the title, text and link it is given; UMeng puts them into the share.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /** Shows the share board. */
    public void open() {
        if (callback == null) {
            return;
        }
        final UMShareListener listener = callback;
        final SHARE_MEDIA platform = platforms[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform);
            }
        });
    }
}
