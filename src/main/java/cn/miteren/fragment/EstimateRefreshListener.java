package cn.miteren.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.miteren.utils.LogUtils;

/**
 * Pull-to-refresh: rewinds to page 1, shows the spinner and reloads. It then resets the
 * endless-scroll listener so later paging counts again from the start.
 */
class EstimateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final EstimateCourseFragment fragment;

    EstimateRefreshListener(EstimateCourseFragment estimateCourseFragment) {
        this.fragment = estimateCourseFragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.currentPage = 1;
        this.fragment.refreshLayout.setRefreshing(true);
        LogUtils.log("onRefresh loadData");
        this.fragment.loadData();
        this.fragment.scrollListener.reset();
    }
}
