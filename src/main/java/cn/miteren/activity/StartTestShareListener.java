/*
 * Share callback for StartTestActivity: success, error and cancel each show a matching toast
 * through toastHelper. Unlike the all-questions listener, it writes nothing to the log.
 */
package cn.miteren.activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

// 分享结果提示
class StartTestShareListener implements UMShareListener{

  private final StartTestActivity activity;

  StartTestShareListener(StartTestActivity activity){
    this.activity=activity;
  }

  @Override
  public void onResult(SHARE_MEDIA share_media) {
    activity.toastHelper.show("分享成功");
  }

  @Override
  public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    activity.toastHelper.show("分享失败");
  }

  @Override
  public void onCancel(SHARE_MEDIA share_media) {
    activity.toastHelper.show("分享取消");
  }
}
