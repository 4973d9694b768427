/*
 * Relays a change on the first-level picker to the popup: it records the new index, then rebuilds
 * the second and third columns from it.
 */
package cn.miteren.view;

import android.widget.NumberPicker;

class FirstZoneValueListener implements NumberPicker.OnValueChangeListener {
    final ZonePickerPopup owner;

    FirstZoneValueListener(ZonePickerPopup zonePickerPopup) {
        this.owner =zonePickerPopup;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.selectedFirst = newVal;
        owner.updateSecondLevel(newVal);
    }
}
