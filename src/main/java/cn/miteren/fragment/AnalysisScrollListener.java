/*
 * Both callbacks have empty bodies, so scroll state changes and scroll positions are ignored. The
 * listener only holds the TextAnaynisFragment passed at construction.
 */
package cn.miteren.fragment;

import android.widget.AbsListView;

/**
 * The list of all analyses is as tall as its rows inside the page's scroll view, so it has no
 * scrolling of its own to follow.
 */
class AnalysisScrollListener implements AbsListView.OnScrollListener {
    private final TextAnaynisFragment fragment;

    AnalysisScrollListener(TextAnaynisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
