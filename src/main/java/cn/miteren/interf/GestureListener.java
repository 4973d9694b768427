/*
 * Detects horizontal swipes on a view. As the view's touch listener it feeds every event to a
 * GestureDetector, which calls back onFling. A fling counts only when it moves further in X than
 * in Y, by more than 100 pixels, at a horizontal speed above 200. Leftward swipes call left() and
 * rightward ones call right(); both return false here, and subclasses override them to act.
 */
package cn.miteren.interf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.miteren.utils.LogUtils;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements
        View.OnTouchListener {
    private GestureDetector gestureDetector;
    /** 移动阀值 */
    private int distance = 100;
    /** 左右滑动阀值 */
    private int velocity = 200;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * 向右移
     */
    public boolean right() {
        return false;
    }

    /**
     * 向左移
     */
    public boolean left() {
        return false;
    }

    /**
     * 手势监听
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        LogUtils.log( "X距离:" + (e1.getX() - e2.getX())
                + ";速度距离:" + Math.abs(velocityX));
        if (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {// Y移动距离要小于X移动距离
            // Example: start x 400, end x 250 gives 150 > 100, so with |velocityX| above 200 this
            // is a left swipe.
            if (e1.getX() - e2.getX() > distance
                    && Math.abs(velocityX) > velocity) {// 向左移动
                left();
                return true;
            }
            if (e2.getX() - e1.getX() > distance
                    && Math.abs(velocityX) > velocity) {// 向右移动
                right();
                return true;
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still handles it for clicks and
        // scrolling.
        return false;
    }
}
