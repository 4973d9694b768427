/*
 * Dialog key listener for StartTestActivity that returns true for every key, so no key event, Back
 * included, reaches the dialog's default handling.
 */
package cn.miteren.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 拦截对话框的所有按键事件
class StartTestKeyListener implements DialogInterface.OnKeyListener {

  private final StartTestActivity activity;

  StartTestKeyListener(StartTestActivity activity){
    this.activity=activity;
  }

  @Override public boolean onKey(DialogInterface dialog, int keyCode,
      KeyEvent event) {
    return true;
  }
}
