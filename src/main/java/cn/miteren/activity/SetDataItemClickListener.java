package cn.miteren.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.miteren.utils.LogUtils;

class SetDataItemClickListener implements AdapterView.OnItemClickListener{
    final NengliPingguDetailsActivity.TestPointAdapter adapter;

    SetDataItemClickListener(NengliPingguDetailsActivity.TestPointAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Same handling as the tree click: toggle the tapped row, then set anchor to 1 once the toggle
     * is done.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtils.log("setData的position::" + i);
        this.adapter.toggleItem(i);
        this.adapter.anchor = 1;
    }
}
