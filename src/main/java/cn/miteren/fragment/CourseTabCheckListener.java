/*
 * Switches the chapter list between the latest course and the previous term. On each radio check
 * it sets the fragment's year field and then asks the fragment to request chapters again.
 */
package cn.miteren.fragment;

import android.widget.RadioGroup;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.LogUtils;

/**
 * Class: CourseTabCheckListener
 * Description: 最新课程与上期课程的切换
 */
class CourseTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	final StudyZhunFragment zhunFragment;
	
	CourseTabCheckListener(StudyZhunFragment zhunFragment) {
		this.zhunFragment = zhunFragment;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.fragment_study_newcourse: //最新课程
				LogUtils.log("requestChapterData WEB_CHAPTER_DATA 点击最新课程:");
				// The year is set before requestChapters is called, so that request sees the new
				// value.
				zhunFragment.year = 0;
				zhunFragment.requestChapters();
				break;
			
			case R.id.fragment_study_precourse: //上期课程
				// previousYear is written by the chapter response handler when the server reports
				// one above zero.
				zhunFragment.year = zhunFragment.previousYear;
				LogUtils.log("requestChapterData WEB_CHAPTER_DATA 点击上期课程:");
				zhunFragment.requestChapters();
				break;
		}
	}

}
