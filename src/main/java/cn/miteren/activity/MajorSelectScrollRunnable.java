/*
 * Finds the list position of the activity's selectedId, marks it in the adapter and repositions
 * the list view around it. It then re-posts the activity's scrollRunnable after 30 ms and calls
 * refreshSelection. It reads and writes the activity's items, selectedIndex, adapter and listView
 * directly, and any exception ends the run with nothing reported.
 */
package cn.miteren.activity;

import cn.miteren.utils.LogUtils;

class MajorSelectScrollRunnable implements Runnable {
    final ActivityMajorSelect activity;

    MajorSelectScrollRunnable(ActivityMajorSelect activityMajorSelect) {
        this.activity = activityMajorSelect;
    }

    @Override
    public void run() {
        try {
            // Linear scan for the first item whose ID equals selectedId; if none matches,
            // selectedIndex keeps its previous value.
            for (int i = 0; i < this.activity.items.size(); i++) {
                if (this.activity.selectedId.equals(this.activity.items.get(i).ID)) {
                    this.activity.selectedIndex = i;
                    break;
                }
            }
            this.activity.adapter.setSelectedPosition(this.activity.selectedIndex);
            LogUtils.log("数量：" + ((this.activity.listView.getLastVisiblePosition() - this.activity.listView.getFirstVisiblePosition()) + 1));
            LogUtils.log("getLastVisiblePosition数量：" + this.activity.listView.getLastVisiblePosition());
            LogUtils.log("getFirstVisiblePosition数量：" + (this.activity.listView.getFirstVisiblePosition() + 1));
            LogUtils.log("数量没有加1：：" + (this.activity.listView.getLastVisiblePosition() - this.activity.listView.getFirstVisiblePosition()));
            LogUtils.log("HorizontalScrollPotion::" + this.activity.selectedIndex);
            int lastVisiableItemPotion = this.activity.listView.getLastVisiblePosition();
            int firstVisiableItemPotion = this.activity.listView.getFirstVisiblePosition();
            // Worked case: selectedIndex 12 with a visible range of 0 to 5 gives 12 + 6 = 18 here.
            // If the range still reads 0 to 5 at the next setSelection, that call gives 12 - 5 + 1
            // = 8, and it is issued last.
            if (this.activity.selectedIndex != lastVisiableItemPotion && this.activity.selectedIndex > lastVisiableItemPotion) {
                this.activity.listView.setSelection(this.activity.selectedIndex + ((this.activity.listView.getLastVisiblePosition() - this.activity.listView.getFirstVisiblePosition()) + 1));
            }
            if (this.activity.selectedIndex > firstVisiableItemPotion) {
                this.activity.listView.setSelection(this.activity.selectedIndex - (this.activity.listView.getLastVisiblePosition() - this.activity.listView.getFirstVisiblePosition()) + 1);
            }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.handler.postDelayed(this.activity.scrollRunnable, 30);
            this.activity.refreshSelection();
        } catch (Exception e) {
        }
    }
}
