/*
 * Sizes the banner layout of the holder's activity from a height passed as text. Heights above 160
 * get a fixed 160 dp box as wide as the display; any other height falls back to match-parent width
 * and wrap-content height.
 */
package cn.miteren.activity;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.miteren.utils.AppUtils;

class BannerResizeRunnable implements Runnable {
    final ZhentiActivity.ZhentiActivityHolder holder;
    final String bannerHeightText;

    BannerResizeRunnable(ZhentiActivity.ZhentiActivityHolder holder, String bannerHeightText) {
        this.holder = holder;
        this.bannerHeightText = bannerHeightText;
    }

    @Override
    public void run() {
        // Null or non-numeric text makes parseInt throw, so run ends before any layout change.
        int bannerHeight = Integer.parseInt(bannerHeightText);

        WindowManager wm = (WindowManager) holder.activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // E.g. "200" takes the capped branch, while "160" or "-5" takes the wrap-content branch.
        if (bannerHeight > 160) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    width, AppUtils.dip2px(160.0));
            holder.activity.bannerLayout.setLayoutParams(linearParams);
        } else {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.activity.bannerLayout.setLayoutParams(linearParams);
        }
    }
}
