/*
 * Forwards pager scroll callbacks to EveryDayExeciseActivity, loading the page whose title sits at
 * the scrolled position. Selection and scroll-state events are ignored.
 */
package cn.miteren.activity;

import cn.miteren.view.MyViewPager;

// 练习模式页面滑动监听
class ExercisePageChangeListener implements MyViewPager.PageChangeListener {
    private final EveryDayExeciseActivity activity;

    ExercisePageChangeListener(EveryDayExeciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Loading is driven by scroll callbacks; onPageSelected does nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position indexes pageTitles, so every pager position must have an entry in that list.
        activity.loadPage(activity.pageTitles.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
