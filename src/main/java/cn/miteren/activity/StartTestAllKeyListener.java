/*
 * Dialog key listener that returns true for every key, so no key event, Back included, reaches the
 * dialog's own handling.
 */
package cn.miteren.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 拦截对话框的所有按键事件
class StartTestAllKeyListener implements DialogInterface.OnKeyListener{

  private final StartTestAllActivity activity;

  StartTestAllKeyListener(StartTestAllActivity activity){
    this.activity=activity;
  }

  @Override public boolean onKey(DialogInterface dialog, int keyCode,
      KeyEvent event) {
    return true;
  }
}
