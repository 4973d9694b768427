/*
 * Implementers get the display text and the id together, so they need not look the area up again.
 */
package cn.miteren.interf;

/**
 * Hears the area confirmed in ZonePickerPopup: its joined name and id.
 */
public interface OnSelectTextClick {
    void onSelectText(String text, int id);
}
