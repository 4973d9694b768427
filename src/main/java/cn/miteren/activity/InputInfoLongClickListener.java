/*
 * Consumes every long click on its view by returning true, so no further long-press handling runs.
 */
package cn.miteren.activity;

import android.view.View;

class InputInfoLongClickListener implements View.OnLongClickListener {
    final Activity_InputInfo activity;

    InputInfoLongClickListener(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
