/*
 * Share callback for StartTestAllActivity: success, error and cancel each show a matching toast
 * through the activity's toastHelper and write the same text to the log.
 */
package cn.miteren.activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.miteren.utils.LogUtils;

// 分享监听
class StartTestAllShareListener implements UMShareListener{

  private final StartTestAllActivity activity;

  StartTestAllShareListener (StartTestAllActivity activity){
    this.activity=activity;
  }

  @Override
  public void onResult(SHARE_MEDIA share_media) {
    activity.toastHelper.show("分享成功");
    LogUtils.log("分享成功");
  }

  @Override
  public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    activity.toastHelper.show("分享失败");
    LogUtils.log("分享失败");
  }

  @Override
  public void onCancel(SHARE_MEDIA share_media) {
    activity.toastHelper.show("分享取消");
    LogUtils.log("分享取消");
  }
}
