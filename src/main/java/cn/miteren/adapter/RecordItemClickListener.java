/*
 * Passes a row tap to the adapter's toggleExpand, using the position captured when the row was
 * last bound, and logs each tap first.
 */
package cn.miteren.adapter;

import android.view.View;

import cn.miteren.utils.LogUtils;

class RecordItemClickListener implements View.OnClickListener {
    final RecordGroupAdapter adapter;
    final int position;

    RecordItemClickListener(RecordGroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LogUtils.log("点击条目");
        this.adapter.toggleExpand(position);
    }
}
