/*
 * A ViewPager with no added behaviour; PageChangeListener adds no methods to OnPageChangeListener,
 * so any such listener fits it.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The day pager of the daily practice; its listeners are PageChangeListeners.
 */
public class MyViewPager extends ViewPager {

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
