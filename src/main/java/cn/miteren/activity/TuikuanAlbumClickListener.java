/*
 * Opens AlbumActivity for a result with request code 2 and the translate transition, then
 * dismisses the picker popup and clears its layout's animation. The gallery launch in the item
 * listener also uses request code 2.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.pop.AlbumActivity;

class TuikuanAlbumClickListener implements View.OnClickListener {
	final Activity_Tuikuan_Apply activity;

	TuikuanAlbumClickListener(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		activity.startActivityForResult(intent, 2);
		activity.overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out);
		activity.pickerPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
