/*
 * Pull-to-refresh listener for the course-detail list. Both directions call prepareLoad, set
 * sectionPageNo and then send message 1 to the activity's handler.
 */
package cn.miteren.activity;

import android.widget.ListView;

import cn.miteren.PullToRefresh.PullToRefreshBase;

class MyCourseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final Activity_MyCourseDetail activity;

    MyCourseRefreshListener(Activity_MyCourseDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.prepareLoad();
        // Pulling down restarts at page 1; pulling up advances one page, e.g. from 3 to 4.
        activity.sectionPageNo = 1;
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.prepareLoad();
        activity.sectionPageNo++;
        activity.handler.sendEmptyMessage(1);
    }
}
