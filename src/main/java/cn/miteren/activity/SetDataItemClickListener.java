/*
 * Toggles the tapped row of the TestPointAdapter, then sets the adapter's anchor to 1, as
 * NodeTreeItemClickListener does, but without holding the activity.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.miteren.utils.LogUtils;

class SetDataItemClickListener implements AdapterView.OnItemClickListener{
    final NengliPingguDetailsActivity.TestPointAdapter adapter;

    SetDataItemClickListener(NengliPingguDetailsActivity.TestPointAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtils.log("setData的position::" + position);
        this.adapter.toggleItem(position);
        this.adapter.anchor = 1;
    }
}
