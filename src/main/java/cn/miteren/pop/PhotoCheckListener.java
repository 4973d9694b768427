/*
 * Reacts to each photo toggle in AlbumActivity's grid by keeping the shared
 * PhotoSelection.selected list, the toggle's choose button and the activity's finish label in
 * step. It reads albumActivity.photoItems by grid position and writes to the selection, okButton
 * and the button drawables, then asks the activity to refresh its finish button.
 */
package cn.miteren.pop;

import android.widget.Button;
import android.widget.ToggleButton;

import cn.miteren.adapter.CameraImageAdapter.OnToggleListener;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.AppUtils;

class PhotoCheckListener implements OnToggleListener {
    final AlbumActivity albumActivity;

    PhotoCheckListener(AlbumActivity activity) {
        this.albumActivity = activity;
    }

    @Override
    public void onToggle(ToggleButton toggleButton, int position, boolean isChecked, Button chooseButton) {
        // The limit is checked before isChecked: once the count reaches maxSelect, even
        // un-checking an already chosen photo lands here, so deselection at the limit goes through
        // removeSelected, and the toast about the limit shows only when that call returns false.
        if (PhotoSelection.selected.size() >= AppConstants.maxSelect) {
            toggleButton.setChecked(false);
            chooseButton.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.choosebt_no));

            if (!albumActivity.removeSelected(albumActivity.photoItems.get(position))) {
                albumActivity.toastHelper.show(albumActivity.getResources().getString(R.string.only_choose_num));
            }
        } else {
            if (isChecked) {
                // When checked, the chosen icon is tinted with the theme color, the photo is
                // appended and the label is updated, e.g. to "(4/9)" when a fourth photo is picked
                // and maxSelect is 9.
                chooseButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.choosebt_yes), R.attr.colorTheme));

                PhotoSelection.selected.add(albumActivity.photoItems.get(position));
                albumActivity.okButton.setText(albumActivity.getResources().getString(R.string.finish) + "("
                        + PhotoSelection.selected.size() + "/" + AppConstants.maxSelect + ")");
            } else {
                PhotoSelection.selected.remove(albumActivity.photoItems.get(position));
                chooseButton.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.choosebt_no));

                albumActivity.okButton.setText(albumActivity.getResources().getString(R.string.finish) + "("
                        + PhotoSelection.selected.size() + "/" + AppConstants.maxSelect + ")");

            }

            // Runs only below the limit; the limit branch leaves the finish button state
            // untouched.
            albumActivity.refreshFinishButton();
        }
    }
}
