/*
 * A single listener can serve several lists by switching on type.
 */
package cn.miteren.interf;

import android.view.View;

/**
 * Hears a tap on a list row: the row's view, its item (e.g. the position) and the list's type.
 */
public interface OnLiveRecyclerViewItemClickListener {
    void onLiveItemClick(View view, Object item, int type);
}
