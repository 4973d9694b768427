/*
 * On each global layout pass, measures how far the visible window frame falls short of the content
 * view's root height, then clears the activity's pendingKeyboardCheck flag.
 */
package cn.miteren.activity;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class OnlineVideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final OnlineVideoPlayActivity activity;

    OnlineVideoLayoutListener(OnlineVideoPlayActivity onlineVideoPlayActivity) {
        this.activity = onlineVideoPlayActivity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.activity.contentView.getWindowVisibleDisplayFrame(r);
        int rootHeight = this.activity.contentView.getRootView().getHeight();
        // Example: a root height of 1920 with a visible frame from 0 to 1100 gives 820, which is
        // above 1920 / 3 = 640.
        int heightDiff = rootHeight - (r.bottom - r.top);
        if (heightDiff > rootHeight / 3) {}
        if (this.activity.pendingKeyboardCheck) {
        }
        this.activity.pendingKeyboardCheck = false;
    }
}
