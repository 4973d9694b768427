/*
 * Takes all of its behaviour, including the full-height measuring, from ListViewOnMeasure; only
 * the class name differs.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same full-height list, under the name some screens use.
 */
public class ScrollViewAndList extends ListViewOnMeasure {
    public ScrollViewAndList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
