/*
 * Lets TextView measure first, then raises a height shorter than the width to equal the width;
 * taller text keeps its height, so cells are never shorter than square.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that is at least as tall as it is wide, for square cells of a grid.
 */
public class TextViewHeight extends TextView {

    public TextViewHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() < getMeasuredWidth()) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
