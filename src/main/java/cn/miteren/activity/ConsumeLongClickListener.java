/*
 * Consumes every long press by returning true, so the view's default long-press handling never
 * runs.
 */
package cn.miteren.activity;

import android.view.View;

// 拦截长按事件
class ConsumeLongClickListener implements View.OnLongClickListener {
    private final EstimateBuyActivity activity;

    ConsumeLongClickListener(EstimateBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
