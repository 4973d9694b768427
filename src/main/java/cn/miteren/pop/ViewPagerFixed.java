/*
 * Wraps both touch entry points of ViewPager so that an IllegalArgumentException thrown by the
 * pager is swallowed. The event is then reported as unhandled, and the screen does not crash.
 */
package cn.miteren.pop;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gallery's pager. A touch the pager cannot place (a multi-touch pointer it lost track of)
 * is dropped instead of ending the screen.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports the event as not consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take the gesture, so it stays with the
            // children.
            return false;
        }
    }
}
