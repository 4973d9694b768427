/*
 * Keeps the pager's dot indicator in step with the visible page. On each new selection it
 * un-highlights the dot at the fragment's currentPage, tints the dot for the new position and
 * stores that index. It relies on pageDots holding one entry per page, as createPageDots builds
 * them.
 */
package cn.miteren.fragment;

import android.support.v4.view.ViewPager;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class StudyPageChangeListener implements ViewPager.OnPageChangeListener {
   final StudyFragment fragment;
   StudyPageChangeListener(StudyFragment fragment) {
      this.fragment = fragment;
   }

   public @Override void onPageScrollStateChanged(int state){
   }

   public @Override void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
   }

   public @Override void onPageSelected(int position) {
         LogUtils.log("position:" + position);
         if (this.fragment.currentPage != position) {
            this.fragment.pageDots[this.fragment.currentPage].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            this.fragment.pageDots[position].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            this.fragment.currentPage = position;
         }
   }
}
