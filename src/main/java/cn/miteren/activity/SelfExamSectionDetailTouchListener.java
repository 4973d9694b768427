/*
 * Turns a horizontal drag on the attached view into opening the previous or next section.
 * ACTION_DOWN stores the start point in activity fields, each ACTION_MOVE compares the current
 * point with that start, and ACTION_UP disarms the gesture. Every event is consumed by returning
 * true.
 */
package cn.miteren.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.miteren.utils.LogUtils;

class SelfExamSectionDetailTouchListener implements View.OnTouchListener {
    final SelfExamSectionDetailActivity activity;

    SelfExamSectionDetailTouchListener(SelfExamSectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.log("滑动:ACTION_DOWN");
                // The start point is kept on the activity, so it lasts across the separate touch
                // events of one drag.
                activity.startX = event.getX();
                activity.startY = event.getY();
                // swipeArmed arms the gesture. The first qualifying move and ACTION_UP both clear
                // it, so one drag opens at most one section.
                activity.swipeArmed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getX();
                float endY = event.getY();
                // 判断滚动方向，只在x轴滚动，且滚动距离大于一定距离才进行处理
                if (Math.abs(endX - activity.startX) > Math.abs(endY - activity.startY) && Math.abs(endX - activity.startX) > 100 && activity.swipeArmed) {
                    // The gesture is disarmed before the neighbour check, so a missing neighbour
                    // also shows its toast only once per drag.
                    activity.swipeArmed = false;
                    if (endX > activity.startX) { // 向右滚动,上一节
                        LogUtils.log("向右滑动");
                        if (activity.sectionData != null && activity.sectionData.Prev != null) {
                            // The neighbour's SysClassId and Status go to openSection; a null
                            // sectionData or neighbour leads to the toast instead.
                            activity.openSection(activity.sectionData.Prev.SysClassId, activity.sectionData.Prev.Status);
                        } else {
                            activity.toast.show("嘤嘤，不能加载啦...");
                        }
                    } else { // 向左滚动,下一节
                        LogUtils.log("向左滑动");
                        if (activity.sectionData != null && activity.sectionData.Next != null) {
                            activity.openSection(activity.sectionData.Next.SysClassId, activity.sectionData.Next.Status);
                        } else {
                            activity.toast.show("嘤嘤，不能加载啦...");
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.log("滑动:ACTION_UP");
                activity.swipeArmed = false;
                break;
        }
        // Returning true for ACTION_DOWN keeps the later MOVE and UP events of the same drag
        // coming to this listener.
        return true;
    }
}
