/*
 * Keeps the page indicator dots in step with the ViewPager. On each page selection it resets the
 * previously marked dot to the plain image, marks the new dot with a theme-tinted focused image
 * and records the index in the fragment's sortIndex.
 */
package cn.miteren.fragment;

import android.support.v4.view.ViewPager;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

/**
 * Class: IndicatorPageListener
 * Description: 指示器切换监听
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener{
	
	final StudyZhunFragment zhunFragment;
	
	IndicatorPageListener(StudyZhunFragment zhunFragment) {
		this.zhunFragment = zhunFragment;
	}

	/**
	 * Scroll state and offsets are not used; only the final selection changes the dots.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		LogUtils.log("position:"+position);
		// Both sortIndex and position must be valid indexes into indicatorImages; when the page
		// has not changed, nothing is redrawn.
		if (zhunFragment.sortIndex != position) {
			zhunFragment.indicatorImages[zhunFragment.sortIndex].setImageDrawable(AppUtils
					.getDrawable(R.mipmap.page_indicator));
			zhunFragment.indicatorImages[position].setImageDrawable(AppUtils.tintDrawable(
					AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
			zhunFragment.sortIndex = position;
		}
	}
}
