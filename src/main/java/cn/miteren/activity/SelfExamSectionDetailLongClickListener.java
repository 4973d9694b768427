/*
 * Consumes every long click on the view it is attached to by returning true, so no further
 * long-click handling runs.
 */
package cn.miteren.activity;

import android.view.View;

class SelfExamSectionDetailLongClickListener implements View.OnLongClickListener {
    final SelfExamSectionDetailActivity activity;

    SelfExamSectionDetailLongClickListener(SelfExamSectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
