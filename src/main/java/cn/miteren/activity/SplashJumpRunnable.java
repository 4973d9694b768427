/*
 * When run, opens JudgeActivity and then finishes the splash activity, so the splash screen leaves
 * the back stack.
 */
package cn.miteren.activity;

import android.content.Intent;

import cn.miteren.utils.AppUtils;

// 跳转到JudgeActivity并关闭闪屏页
class SplashJumpRunnable implements Runnable{

  private final SplahActivity activity;

  SplashJumpRunnable(SplahActivity activity){
    this.activity=activity;
  }

  @Override public void run() {
    Intent intent = new Intent(AppUtils.getContext(), cn.miteren.activity.JudgeActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }
}
