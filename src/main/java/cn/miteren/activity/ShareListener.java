/*
 * Turns each outcome the social-share library reports into a toast on the detail activity's
 * toaster. Success, failure and cancel each show their own message. The platform argument is never
 * read.
 */
package cn.miteren.activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Tells the outcome of sharing the app from a bought document.
 */
class ShareListener implements UMShareListener {
    final YatiLookDetailActivity activity;

    ShareListener(YatiLookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        activity.toaster.show("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        activity.toaster.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        activity.toaster.show("分享取消");
    }
}
