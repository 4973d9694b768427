/*
 * Both fields are static, so every screen sees the same picks for as long as the process lives;
 * nothing here caps the list's size.
 */
package cn.miteren.pop;

import java.util.ArrayList;

/**
 * The photos picked for the refund being written, shared by the refund screen, the album and the
 * gallery. index counts the picked photos whose bitmaps have been loaded for display.
 */
public class PhotoSelection {
    public static ArrayList<PhotoItem> selected = new ArrayList<PhotoItem>();
    public static int index = 0;
}
