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
        activity.pageIndex = 1;
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.prepareLoad();
        activity.pageIndex++;
        activity.handler.sendEmptyMessage(1);
    }
}
