/*
 * Message handler for the splash activity; every message goes straight to the base Handler
 * behavior.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler{

  private final SplahActivity activity;

  SplashHandler(SplahActivity activity){
    this.activity=activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
  }

}
