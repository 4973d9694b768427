/*
 * Draws the theme's list divider between RecyclerView items. getItemOffsets reserves room for it
 * at the right and bottom of each item, using isLastRow and isLastColumn to drop the bottom inset
 * on a grid's last row and the right inset on its last column. onDraw then paints a strip under
 * and to the right of every visible child inside that room. With a layout manager that is not a
 * GridLayoutManager both checks return false, so every item gets both insets.
 */
package cn.miteren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reads the platform listDivider attribute from the context's theme, so the divider's look and
     * intrinsic size come from the theme.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int dividerSize;

    public ListDividerDecoration(Context context, int dividerSize) {
        this.dividerSize = dividerSize;
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = dividerSize;
        outRect.bottom = dividerSize;

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int spanCount = getGridSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        // The last-row check runs first, so an item in both the last row and the last column keeps
        // its right inset and loses only the bottom one.
        if (isLastRow(parent, childAdapterPosition, spanCount, childCount)) { // 如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, childAdapterPosition, spanCount, childCount)) { // 如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }

    }

    /**
     * 获取列数，不是网格布局时返回-1
     */
    private int getGridSpanCount(RecyclerView parent) {
        // -1 is returned only for non-grid layouts, where the row and column checks never use the
        // span count.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //从上往下绘制
        drawHorizontal(c, parent);
        //从左往右绘制
        drawVertical(c, parent);
    }

    /**
     * 绘制横向 item 分割线
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extending the strip by the divider width also covers the corner where this item's
            // right divider meets its bottom divider.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            // Starts just below the child's bottom margin, inside the bottom inset from
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Starts right after the child's right margin and spans the child's height plus its
            // vertical margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 判断是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Position 2 with 3 columns gives (2 + 1) % 3 == 0, so positions 2, 5 and 8 are in the
            // last column.
            if ((pos + 1) % spanCount == 0) { // 如果是最后一列，则不需要绘制右边
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Takes the last row's items off the count. With 10 items and 3 columns this gives 9,
            // and with 9 items it gives 6, so position 9 (or 6) onward is last row.
            childCount = childCount - ((childCount - 1) % spanCount + 1);
            if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
                return true;
        }
        return false;
    }
}
