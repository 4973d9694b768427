/*
 * Reads the stored flag with false as the default and sets the night or day style; setTheme only
 * affects views inflated after it, hence the required order.
 */
package cn.miteren.utils;

import android.app.Activity;

import cn.miteren.hdyzhuntiku.R;

/**
 * Day or night theme, as stored under "theme" (true = night). Call before setContentView.
 */
public class ThemeUtils {

    public static void applyTheme(Activity activity) {
        if ((Boolean) SpUtil.get(activity, "theme", false)) {
            activity.setTheme(R.style.MyThemeNight);
        } else {
            activity.setTheme(R.style.MyThemeDay);
        }
    }
}
