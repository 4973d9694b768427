/*
 * Handles taps on the photo grid. It first hides the soft keyboard. A tap on the cell just past
 * the selected photos slides in the picker popup at the bottom. A tap on a photo opens
 * GalleryActivity for that index.
 */
package cn.miteren.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.pop.GalleryActivity;
import cn.miteren.pop.PhotoSelection;
import cn.miteren.utils.LogUtils;

class TuikuanApplyItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_Tuikuan_Apply activity;

	TuikuanApplyItemClickListener(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.isActive();
		// This needs a focused view, because getCurrentFocus returns null when nothing has focus.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
		// With 3 selected photos, positions 0 to 2 are photos and position 3 is the cell that
		// opens the picker.
		if (position == PhotoSelection.selected.size()) {
			LogUtils.log("点击");
			activity.popupLayout.startAnimation(AnimationUtils.loadAnimation(
					activity, R.anim.activity_translate_in));
			activity.pickerPopup.showAtLocation(activity.rootView,
					Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(activity, GalleryActivity.class);
			// The "position" extra is the string "1", while "ID" carries the tapped index.
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			activity.startActivityForResult(intent, 2);

		}
	}
}
