/*
 * Click handler for the camera choice of the refund screen; it works only through
 * Activity_Tuikuan_Apply's openCamera, pickerPopup and popupLayout.
 */
package cn.miteren.activity;

import android.view.View;

class TuikuanCameraClickListener implements View.OnClickListener {
	final Activity_Tuikuan_Apply activity;

	TuikuanCameraClickListener(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Opens the camera, then closes the picker popup and clears its animation.
		activity.openCamera();
		activity.pickerPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
