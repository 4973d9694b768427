/*
 * Resets the subject title's trailing icon to the tinted down arrow whenever the subject popup
 * closes, whether by a click or on its own.
 */
package cn.miteren.fragment;

import android.widget.PopupWindow;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

class StudyDismissListener implements PopupWindow.OnDismissListener {
   final StudyFragment fragment;
   StudyDismissListener(StudyFragment fragment) {
      this.fragment = fragment;
   }

   public @Override void onDismiss() {
      this.fragment.subjectTitleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
   }
}
