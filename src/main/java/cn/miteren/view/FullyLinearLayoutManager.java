/*
 * Turns on auto-measure so the RecyclerView is measured from its children, and refuses vertical
 * scrolling so the outer layout handles every drag.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for a RecyclerView inside a scrolling layout: the list is as
 * tall as all its rows and does not scroll itself.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
