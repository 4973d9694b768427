/*
 * Loads further course pages as the list scrolls. The base EndlessScrollListener, bound to the
 * given layout manager, reports a page number, and that number is stored in pageIndex before
 * loadPage, so the handler appends pages after the first.
 */
package cn.miteren.activity;

import android.support.v7.widget.LinearLayoutManager;

import cn.miteren.utils.LogUtils;
import cn.miteren.view.EndlessScrollListener;

class SelfCourseEndlessScrollListener extends EndlessScrollListener {
   final SelectSelfCourseActivity activity;
   
   SelfCourseEndlessScrollListener(final SelectSelfCourseActivity host, final LinearLayoutManager layoutManager) {
      super(layoutManager);
      activity = host;
   }
   
   @Override
   public void onLoadMore(final int currentPage) {
      activity.pageIndex = currentPage;
      LogUtils.log("EndlessRecyclerOnScrollListener loadData");
      activity.loadPage(currentPage);
   }
}
