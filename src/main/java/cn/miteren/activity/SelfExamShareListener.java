/*
 * Reports how a share from the course detail screen ended. Each of the three callbacks logs and
 * toasts its own fixed text for success, failure or cancel. The platform argument, and the
 * Throwable on error, are not used.
 */
package cn.miteren.activity;

import com.umeng.socialize.UMShareListener;

import cn.miteren.utils.LogUtils;

class SelfExamShareListener implements UMShareListener {
   final SelfExamCourseDetailActivity activity;
   
   SelfExamShareListener(final SelfExamCourseDetailActivity host) {
      activity = host;
   }
   
   @Override
   public void onResult(final com.umeng.socialize.bean.SHARE_MEDIA platform) {
      LogUtils.log("分享成功");
      activity.toastUtil.show("分享成功");
   }
   
   @Override
   public void onError(final com.umeng.socialize.bean.SHARE_MEDIA platform, final Throwable t) {
      LogUtils.log("分享失败");
      activity.toastUtil.show("分享失败");
   }
   
   @Override
   public void onCancel(final com.umeng.socialize.bean.SHARE_MEDIA platform) {
      LogUtils.log("分享取消");
      activity.toastUtil.show("分享取消");
   }
}
