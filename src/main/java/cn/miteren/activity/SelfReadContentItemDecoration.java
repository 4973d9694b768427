/*
 * Adds a gap under each row of the RecyclerView it decorates, one dip converted to pixels through
 * AppUtils.dip2px.
 */
package cn.miteren.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.miteren.utils.AppUtils;

class SelfReadContentItemDecoration extends RecyclerView.ItemDecoration {
    final SelfReadContentActivity activity;

    SelfReadContentItemDecoration(SelfReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The superclass call zeroes all offsets first, so only the bottom edge gets the gap.
        outRect.bottom = AppUtils.dip2px(1.0);
    }
}
