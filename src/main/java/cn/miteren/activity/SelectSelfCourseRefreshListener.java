/*
 * Pull-to-refresh handler that sets pageIndex to 1 before calling loadPage(1), so the reply
 * replaces the list instead of appending to it, and then resets the endless-scroll listener.
 */
package cn.miteren.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.miteren.utils.LogUtils;

class SelectSelfCourseRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   final SelectSelfCourseActivity activity;
   
   SelectSelfCourseRefreshListener(final SelectSelfCourseActivity host) {
      activity = host;
   }
   
   @Override
   public void onRefresh() {
      activity.pageIndex = 1;
      activity.refreshLayout.setRefreshing(true);
      LogUtils.log("onRefresh loadData");
      activity.loadPage(1);
      activity.scrollListener.reset();
   }
}
