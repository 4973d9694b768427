package cn.miteren.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.miteren.utils.LogUtils;

/**
 * Calls onLoadMore when the user scrolls to the end. After that, no further call is made until the
 * item count grows beyond the count recorded before the last load.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /** 可见item的数量 */
    int visibleCount;
    /** list中item的总数量 */
    int totalCount;
    /** 第一个可见的item */
    int firstVisible;
    /**
     * 上次记录的item总数，totalCount大于它时结束加载状态
     */
    private int previousTotal = 0;
    /** 页面加载标识 */
    private boolean loading = true;
    /** 当前页码 */
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleCount = recyclerView.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisible = layoutManager.findFirstVisibleItemPosition();

        LogUtils.log("totalItemCount:" + totalCount + ";firstVisibleItem:" + firstVisible + ";visibleItemCount:" + visibleCount + ";previousTotal=" + previousTotal
                + ";loading=" + loading);
        // Make sure the "loading" state changes only when there has been a true change in the total count of items.
        if (loading && (totalCount > previousTotal)) {
            loading = false;
            previousTotal = totalCount;
        }
        // If the loading flag is no longer set and the end of the list has been reached then increment
        // the page count and set the loading flag.
        if (!loading && ((totalCount - visibleCount) <= (firstVisible)) && totalCount > visibleCount) {
            // Pages start at 1, so the first request asks for page 2.
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);

    /**
     * 重置分页状态
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }
}
