/*
 * Each call replaces the picker's names and resets the selection to the first; the value read back
 * is an index into the last array given.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A column of ZonePickerPopup: a NumberPicker whose values are the indexes of the names shown.
 */
public class SelectZoneNumberPicker extends NumberPicker {

    public SelectZoneNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows names, values 0 to names.length - 1, from the first, without wrapping round.
     */
    public void setMyselfDisplayedValues(String[] names) {
        // The old names must go before the range shrinks below them.
        setDisplayedValues(null);
        setMinValue(0);
        // The range is 0 to length - 1, so three names give the values 0, 1 and 2.
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setValue(0);
        setWrapSelectorWheel(false);
    }
}
