/*
 * Reacts to a subject picked in the selection interface. It puts the subject's name in the
 * fragment's title and subject label, then requests chapters and upgrade data again.
 */
package cn.miteren.fragment;

import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.utils.LogUtils;

class SubjectSelectListener2 implements SubjectSelectInterface {
	
	final StudyZhunFragment zhunFragment;
	
	SubjectSelectListener2(StudyZhunFragment zhunFragment) {
		this.zhunFragment = zhunFragment;
	}
	
	/**
	 * 点击科目后刷新titlebar与请求数据
	 */
	@Override
	public void onItemSelectClick(String selectName, String selectId, int singleOrdouble, String groupName, String groupId, int groupPosition) {
		LogUtils.log("选择的的selectName："+selectName+";selectId:"+selectId);
		zhunFragment.titleText.setText(selectName);

		zhunFragment.subjectNameText.setText(selectName);
		// selectId and the group arguments are only logged; both request calls take no arguments.
		zhunFragment.requestChapters();
		zhunFragment.requestUpgrade();

	}

}
