/*
 * Consumes every long click by returning true, so the view's default long-press handling does not
 * run.
 */
package cn.miteren.activity;

import android.view.View;

class RegisterLongClickListener implements View.OnLongClickListener {
	final Activity_Register activity;

	RegisterLongClickListener(Activity_Register activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}
}
