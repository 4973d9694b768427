/*
 * Lets the estimate fragment at pager position 2 refresh only while the app bar is fully
 * collapsed, which is when verticalOffset equals minus the total scroll range (for example -300
 * for a range of 300); any other offset disables refresh.
 */
package cn.miteren.activity;

import android.support.design.widget.AppBarLayout;

import cn.miteren.fragment.EstimateCourseFragment;

class SelfExamCourseOffsetListener implements AppBarLayout.OnOffsetChangedListener {
   final SelfExamCourseDetailActivity activity;
   
   SelfExamCourseOffsetListener(final SelfExamCourseDetailActivity host) {
      activity = host;
   }
   
   @Override
   public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
      EstimateCourseFragment estimateFragment = (EstimateCourseFragment) activity.pagerAdapter.getItem(2);
      if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
         estimateFragment.setRefreshEnabled(true);
      } else {
         estimateFragment.setRefreshEnabled(false);
      }
   }
}
