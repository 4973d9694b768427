package cn.miteren.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stops auto-scrolling once the user drags: every ACTION_MOVE removes the scroll runnable and all
 * pending messages. Returning false leaves the touch to the view's normal scrolling.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final StartTestFragment fragment;

    ScrollTouchListener(StartTestFragment startTestFragment) {
        this.fragment = startTestFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            this.fragment.scrollHandler.removeCallbacks(this.fragment.scrollRunnable);
            this.fragment.scrollHandler.removeCallbacksAndMessages(null);
        }
        return false;
    }
}
