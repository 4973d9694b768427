/*
 * Toggles the tree node at the tapped position in the TestPointAdapter, then sets the adapter's
 * anchor to 1 on every click, whichever row was tapped.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.miteren.utils.LogUtils;

/**
 * 单击树节点
 */
class NodeTreeItemClickListener implements AdapterView.OnItemClickListener{
    final NengliPingguDetailsActivity.TestPointAdapter adapter;
    final NengliPingguDetailsActivity activity;

    NodeTreeItemClickListener(NengliPingguDetailsActivity.TestPointAdapter adapter, NengliPingguDetailsActivity nengliPingguDetailsActivity) {
        this.adapter = adapter;
        this.activity = nengliPingguDetailsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.adapter.toggleItem(position);
        LogUtils.log("NodeTreeAdapter的position::" + position);
        this.adapter.anchor = 1;
    }
}
