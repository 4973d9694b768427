/*
 * Scrolls the question view down by 230 pixels on each run and re-posts itself on
 * fragment.scrollHandler every 100 ms until a stop condition holds. It writes its measurements
 * into StartTestFragment fields such as scrollHeight, contentHeight, remainHeight,
 * lastRemainHeight and scrollType. It also publishes the overflow to the static
 * StartTestAllActivity.scrollOffset. ScrollPostRunnable starts it and ScrollTouchListener cancels
 * it.
 */
package cn.miteren.fragment;

import cn.miteren.activity.StartTestAllActivity;
import cn.miteren.utils.LogUtils;

/**
 * 自动滑动, runnable
 */
class AutoScrollRunnable implements Runnable {
    final StartTestFragment fragment;

    AutoScrollRunnable(StartTestFragment startTestFragment) {
        this.fragment = startTestFragment;
    }

    @Override
    public void run() {
        // The offset is how much taller the content is than the viewport. Zero or less means
        // nothing can scroll, so the run ends without scrolling or re-posting.
        StartTestAllActivity.scrollOffset = this.fragment.contentLayout.getMeasuredHeight() - this.fragment.scrollView.getHeight();
        LogUtils.log(this.fragment.contentLayout.getMeasuredHeight() + ".........." + this.fragment.scrollView.getHeight());
        LogUtils.log("off..." + StartTestAllActivity.scrollOffset);
        if (StartTestAllActivity.scrollOffset > 0) {
            this.fragment.scrollView.scrollBy(0, 230);
            this.fragment.scrollHeight = this.fragment.scrollView.getHeight();
            this.fragment.titleOptionHeight = this.fragment.titleView.getHeight() + this.fragment.optionView.getHeight();
            this.fragment.contentHeight = this.fragment.contentLayout.getMeasuredHeight();
            LogUtils.log("scrollHeight高度：" + this.fragment.scrollHeight);
            LogUtils.log("LinearLayout的高度:" + this.fragment.contentHeight);
            LogUtils.log("titleXuanxiang高度：" + this.fragment.titleOptionHeight);
            // Long-content branch: it keeps stepping until scrollY passes the title plus option
            // height. For example, with a title of 300 and options of 400, it stops once scrollY
            // exceeds 700.
            if (this.fragment.contentHeight - this.fragment.titleOptionHeight > this.fragment.scrollHeight) {
                LogUtils.log("进来了");
                if (this.fragment.scrollView.getScrollY() > this.fragment.titleView.getHeight() + this.fragment.optionView.getHeight()) {
                    this.fragment.scrollHandler.removeCallbacks(this.fragment.scrollRunnable);
                    return;
                }
                this.fragment.scrollHandler.postDelayed(this, 100);
            } else {
                LogUtils.log("没进来了.....");
                // scrollType 1 marks the first pass of the short-content branch. That pass
                // computes the overflow and switches to type 2, and type 2 counts the overflow
                // down in 230-pixel steps.
                if (this.fragment.scrollType == 1) {
                    LogUtils.log("1111type11111.....");
                    // Example: content 900 and viewport 500 give remainHeight 400. One step leaves
                    // 170, so the next type-2 pass sees lastRemainHeight below 230 and stops.
                    this.fragment.remainHeight = this.fragment.contentHeight - this.fragment.scrollHeight;
                    if (this.fragment.remainHeight < 230) {
                        LogUtils.log("1111danaHeight < 3011111停止...");
                        this.fragment.scrollHandler.removeCallbacks(this.fragment.scrollRunnable);
                        // Clearing with null also drops every other pending post on this handler,
                        // not only this runnable.
                        this.fragment.scrollHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                    LogUtils.log("1111danaHeight > 301111滑动...");
                    this.fragment.remainHeight -= 230;
                    this.fragment.lastRemainHeight = this.fragment.remainHeight;
                    this.fragment.scrollType = 2;
                    this.fragment.scrollHandler.postDelayed(this, 100);
                    return;
                }
                LogUtils.log("111type22222+++.....");
                if (this.fragment.lastRemainHeight < 230) {
                    LogUtils.log("111> 30222222停止.....");
                    this.fragment.scrollHandler.removeCallbacks(this.fragment.scrollRunnable);
                    this.fragment.scrollHandler.removeCallbacksAndMessages(null);
                    return;
                }
                LogUtils.log("1111danaHeight > 301111滑动...");
                this.fragment.remainHeight -= 230;
                this.fragment.lastRemainHeight = this.fragment.remainHeight;
                this.fragment.scrollType = 2;
                this.fragment.scrollHandler.postDelayed(this, 100);
            }
        }
    }
}
