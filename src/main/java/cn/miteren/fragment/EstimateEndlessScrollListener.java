/*
 * Infinite-scroll hook for the comment list. When EndlessScrollListener reports the next page
 * number, it stores that in currentPage before calling loadData. This way both the page request
 * and the handler's append-or-replace choice use the new page.
 */
package cn.miteren.fragment;

import android.support.v7.widget.LinearLayoutManager;

import cn.miteren.utils.LogUtils;
import cn.miteren.view.EndlessScrollListener;

class EstimateEndlessScrollListener extends EndlessScrollListener {
    final EstimateCourseFragment fragment;

    EstimateEndlessScrollListener(EstimateCourseFragment estimateCourseFragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = estimateCourseFragment;
    }

    @Override
    public void onLoadMore(int currentPage) {
        this.fragment.currentPage = currentPage;
        LogUtils.log("EndlessRecyclerOnScrollListener loadData");
        this.fragment.loadData();
    }
}
