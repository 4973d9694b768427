/*
 * Lays out a header indicator, the scrolling child made by the subclass, and a footer indicator in
 * one vertical column, with the child taking all spare height. onInterceptTouchEvent uses the drag
 * direction and the subclass's isReady checks to decide whether a gesture is a pull. Once it is,
 * onTouchEvent gets the rest of the gesture, shows the indicator text and, on a release past
 * PULL_DP, calls the listener. The refreshing and loadingMore flags block new pulls until
 * stopRefresh or stopLoadMore clears them and hides the indicator.
 */
package cn.miteren.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.utils.AppUtils;

/**
 * A view of type T with a header and a footer: dragging down at its top past PULL_DP asks the
 * listener to refresh, dragging up at its bottom asks it to load more. Each shows "loading" until
 * the owner calls stopRefresh() or stopLoadMore().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Distance in dp that a drag must pass before a release calls the listener; it is converted
     * with AppUtils.dip2px at each use.
     */
    private static final int PULL_DP = 60;

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private OnRefreshListener2<T> listener;
    private float downY;
    /**
     * Set in onInterceptTouchEvent and reset on down, up and cancel.
     */
    private int pulling; // 1 down, -1 up, 0 none
    private boolean refreshing;
    private boolean loadingMore;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context);
        footerView = createIndicator(context);
        // createRefreshableView runs inside this constructor, before the subclass's own field
        // initialisers, so implementations must not rely on their fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView);
        // Height 0 with weight 1 makes the child fill whatever height the two indicators leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView);
    }

    private TextView createIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, AppUtils.dip2px(12), 0, AppUtils.dip2px(12));
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether T shows its first row at the top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPullDown();

    /** Whether T shows its last row at the bottom, so that a pull up loads more. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each new touch drops any earlier pull and records the height from which the drag is
        // measured.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            float dy = event.getY() - downY;
            // A drag down is checked first. touchSlop keeps small finger jitter from counting as a
            // pull, and the isReady checks leave normal scrolling to the child.
            if (dy > touchSlop && isReadyForPullDown()) {
                pulling = 1;
            } else if (-dy > touchSlop && isReadyForPullUp()) {
                pulling = -1;
            }
        }
        // Returning true takes the gesture from the child; the rest of its events then come to
        // onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            return super.onTouchEvent(event);
        }
        // Measured from the ACTION_DOWN point. For example, at density 2 PULL_DP is 120 px, so a
        // 130 px drag counts as far and the text switches to the release wording.
        boolean far = Math.abs(event.getY() - downY) > AppUtils.dip2px(PULL_DP);
        TextView indicator = pulling > 0 ? headerView : footerView;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                indicator.setVisibility(VISIBLE);
                indicator.setText(pulling > 0 ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载" : "上拉加载更多"));
                break;
            case MotionEvent.ACTION_UP:
                // With no listener, a far release only hides the indicator, the same as a short
                // one.
                if (far && listener != null) {
                    indicator.setText("正在加载…");
                    if (pulling > 0) {
                        refreshing = true;
                        listener.onPullDownToRefresh(this);
                    } else {
                        loadingMore = true;
                        listener.onPullUpToRefresh(this);
                    }
                } else {
                    indicator.setVisibility(GONE);
                }
                // Cleared after release so the next touch starts with no pull; the refreshing or
                // loadingMore flag keeps the "loading" text shown until the matching stop call.
                pulling = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never reaches the listener.
                indicator.setVisibility(GONE);
                pulling = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
