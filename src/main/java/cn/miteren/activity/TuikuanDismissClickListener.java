package cn.miteren.activity;

import android.view.View;

/**
 * Closes the picker popup and clears the animation on its layout; TuikuanCancelClickListener does
 * the same.
 */
class TuikuanDismissClickListener implements View.OnClickListener {
	final Activity_Tuikuan_Apply activity;

	TuikuanDismissClickListener(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.pickerPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
