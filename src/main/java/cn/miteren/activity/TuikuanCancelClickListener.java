package cn.miteren.activity;

import android.view.View;

/**
 * Closes the picker popup and clears the animation on its layout; TuikuanDismissClickListener does
 * the same.
 */
class TuikuanCancelClickListener implements View.OnClickListener {
	final Activity_Tuikuan_Apply activity;

	TuikuanCancelClickListener(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.pickerPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
