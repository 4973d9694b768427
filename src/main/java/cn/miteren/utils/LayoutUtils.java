/*
 * Works out view sizes from the screen width, for views that span the full screen.
 */
package cn.miteren.utils;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Layout sizes worked out from the screen.
 */
public class LayoutUtils {

    /**
     * Full screen width, with the height that keeps the ratio width:height (e.g. 16:9 for video).
     */
    public static ViewGroup.LayoutParams getLayoutParams(Context context, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The height is computed in integers, for example a 1080 px wide screen with 16:9 gives
        // 1080*9/16 = 607, the fraction being dropped; a width of 0 throws ArithmeticException.
        return new ViewGroup.LayoutParams(screenWidth, screenWidth * height / width);
    }
}
