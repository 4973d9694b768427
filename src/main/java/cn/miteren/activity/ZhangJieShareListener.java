/*
 * Reports the outcome of a UMeng share to the user. Success, failure and cancel each log a message
 * and show the same text through the activity's toaster, whatever the platform.
 */
package cn.miteren.activity;

import cn.miteren.utils.LogUtils;

import com.umeng.socialize.UMShareListener;

class ZhangJieShareListener implements UMShareListener
{
    final ZhangJieDetailActivity activity;

    ZhangJieShareListener(ZhangJieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        LogUtils.log("分享成功");
        activity.toaster.show("分享成功");
    }

    @Override
    public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable throwable) {
        LogUtils.log("分享失败");
        activity.toaster.show("分享失败");
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        LogUtils.log("分享取消");
        activity.toaster.show("分享取消");
    }
}
