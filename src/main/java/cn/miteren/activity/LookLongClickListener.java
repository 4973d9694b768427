/*
 * Returning true from onLongClick marks the press as consumed, so the view's default long-press
 * handling never runs. It must be set on each view whose text should not be offered for copying.
 */
package cn.miteren.activity;

import android.view.View;

/**
 * Takes long presses on a bought document, so its text offers no selection to copy.
 */
class LookLongClickListener implements View.OnLongClickListener {
    final YatiLookDetailActivity activity;

    LookLongClickListener(YatiLookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
