/*
 * When the popup window it is attached to closes, this puts the plain selection arrow back on the
 * fragment's title text, tinted with the colorData theme attribute.
 */
package cn.miteren.fragment;

import android.widget.PopupWindow;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

/**
 * Class：DismissArrowListener
 * Description：科目选择框消失时恢复标题箭头图标的监听器
 */
class DismissArrowListener implements PopupWindow.OnDismissListener {
	
	final StudyZhunFragment zhunFragment;
	
	DismissArrowListener(StudyZhunFragment zhunFragment) {
		this.zhunFragment = zhunFragment;
	}
	
	@Override
	public void onDismiss() {
		// The arrow goes in the right-hand slot, and the left, top and bottom drawables are
		// cleared.
		zhunFragment.titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),R.attr.colorData), null);
	}

}
