/*
 * A plain ImageView under its own name; both constructors only pass their arguments on, so it
 * draws and measures exactly like ImageView.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a course on its detail screen.
 */
public class CartImageView extends ImageView {

    public CartImageView(Context context) {
        super(context);
    }

    public CartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
