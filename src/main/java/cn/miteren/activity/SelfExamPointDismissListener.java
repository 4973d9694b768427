/*
 * When the popup this listener is attached to closes, the title's right-hand drawable is reset to
 * the tinted select arrow; the other three compound drawables are set to null.
 */
package cn.miteren.activity;

import android.widget.PopupWindow;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

class SelfExamPointDismissListener implements PopupWindow.OnDismissListener {
   final SelfExamPointTestActivity activity;
   
   SelfExamPointDismissListener(final SelfExamPointTestActivity host) {
      activity = host;
   }
   
   @Override
   public void onDismiss() {
      activity.titleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
      
   }
}
