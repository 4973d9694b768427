/*
 * Handles a tap on a top-level zone row. It loads that zone's Children into the sub list, shows
 * the sub list, and records the tapped position, name and id on SettingZoneActivity.
 */
package cn.miteren.activity;

import android.view.View;

class ZoneItemClickListener implements android.view.View.OnClickListener {
  final SettingZoneActivity.ZoneAdapter adapter;
  final int position;

  ZoneItemClickListener(SettingZoneActivity.ZoneAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    adapter.activity.subAdapter.setChildren(adapter.data.get(position).Children);
    adapter.activity.subAdapter.notifyDataSetChanged();
    adapter.activity.subListView.setVisibility(View.VISIBLE);
    adapter.activity.selectedPosition = position;
    // The parent adapter is refreshed after selectedPosition changes, so its rows can redraw for
    // the new position.
    adapter.notifyDataSetChanged();
    adapter.activity.selectedName = "";
    adapter.activity.selectedName = adapter.activity.selectedName + adapter.data.get(position).Name;
    adapter.activity.selectedId = adapter.data.get(position).Id;
  }
}
