/*
 * Implementers look up the row's data by position in their own list.
 */
package cn.miteren.interf;

import android.view.View;

/**
 * Hears a tap on a RecyclerView row, with the row's position.
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
