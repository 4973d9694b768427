/*
 * Rebuilds the third column when the second picker moves, taking the chosen child of the
 * first-level entry at the popup's selectedFirst index.
 */
package cn.miteren.view;

import android.widget.NumberPicker;

class SecondZoneValueListener implements NumberPicker.OnValueChangeListener {
    final ZonePickerPopup owner;

    SecondZoneValueListener(ZonePickerPopup zonePickerPopup) {
        this.owner =zonePickerPopup;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.updateThirdLevel(owner.areaList.get(owner.selectedFirst).Chirldren.get(newVal));
    }
}
