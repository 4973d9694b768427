/*
 * Forwards a tapped row's position to YaTiBuyActivity.toggleProduct, which does all the work; this
 * class keeps no state of its own.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.interf.OnRecyclerViewItemClickListener;

/**
 * A tap on a paper's status icon in the buy list.
 */
class BuyItemClickListener implements OnRecyclerViewItemClickListener {
    final YaTiBuyActivity activity;

    BuyItemClickListener(YaTiBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.toggleProduct(position);
    }
}
