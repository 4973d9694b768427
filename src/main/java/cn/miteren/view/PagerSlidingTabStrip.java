/*
 * initTabs fills a strip with equal-width text tabs coloured from theme attributes, and
 * setViewPager links the strip to a pager in both directions. A tap on a tab turns the page, and a
 * page change recolours the tabs through select. select records the index and recolours every
 * child, and onDraw then draws a 2 dp line under the selected child. Tap handlers read the pager
 * of the strip on which initTabs was called, so a tap does nothing until that strip has had
 * setViewPager.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

/**
 * A row of tabs over a ViewPager: a tap turns to the tab's page, and the page shown has its tab
 * in the theme colour with a line under it.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private int selected;
    private int selectedColor;
    private int textColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this call the indicator line would never
        // be drawn.
        setWillNotDraw(false);
    }

    /**
     * Puts one tab per title into strip, padded by padding pixels on each side.
     */
    public void initTabs(String[] titles, Activity activity, PagerSlidingTabStrip strip, int padding) {
        strip.selectedColor = AppUtils.getAttrColor(activity, R.attr.colorTheme);
        strip.textColor = AppUtils.getAttrColor(activity, R.attr.colorPagerText);
        strip.indicatorPaint.setColor(strip.selectedColor);
        strip.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setCurrentItem(page);
                    }
                }
            });
            // Zero width with weight 1 splits the strip evenly, so three tabs on 300 px get 100 px
            // each.
            strip.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        strip.select(0);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Brings the colours in line with the page already showing, since no page-selected event
        // fires for that page.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            // The line runs from the tab's left edge to its right edge along the bottom 2 dp; an
            // index past the last tab gives null, and the line is skipped.
            canvas.drawRect(tab.getLeft(), getHeight() - AppUtils.dip2px(2), tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
