/*
 * Supplies a ListView as the pullable child and tells the base class when the list sits at its top
 * or bottom edge, which is the condition for a pull down or up.
 */
package cn.miteren.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its first row and loads more when pulled up at
 * its last.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        // An empty list counts as being at both edges. Otherwise the first item must be shown and
        // its row must not have scrolled above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        // The last adapter position is getCount() - 1. The bottom of the last shown row must also
        // lie within the padded height, so a partly hidden last row blocks a pull up.
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
