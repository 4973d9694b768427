/*
 * Opens the wallet screen for AccountTestSupport's signed-in user with eleven account records,
 * checks the balance and coupon texts, and pages the records with simulated pull gestures. The
 * list shows ten rows per page. Pulling up at the bottom loads page 2 and brings the adapter to
 * eleven rows. Pulling down at the top reloads page 1 and drops it back to ten. Each wait also
 * requires the loading dialog to be gone, so assertions run only after the request ends.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.hdyzhuntiku.R;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.AccountTestSupport.text;
import static cn.miteren.activity.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (MyWalletActivity): balance, coupons and the account records a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        AccountTestSupport.start("test");
        // 2 seeded + 9: one more than the first page of 10.
        for (int i = 0; i < 9; i++) {
            // The day is built as "0" plus i+1, which stays a two-digit day only while i+1 is at
            // most 9, so the loop count of 9 keeps it valid.
            Store.add("accountRecords", Backend.obj("username", "test", "title", "学币充值", "money", "1",
                    "createTime", "2024-02-0" + (i + 1) + " 08:00:00"));
        }
    }

    /** A finger dragging the list by dy pixels. */
    private static void drag(PullToRefreshListView view, float dy) {
        // All events share the down time t; a move follows every 10 ms and the release comes at 60
        // ms, starting from the middle of the view's height.
        long t = SystemClock.uptimeMillis();
        float x = 100, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five equal steps of dy/5: for dy = -600 the finger passes y-120, y-240 and so on to
        // y-600, where it lifts.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection only requests the position; idling 100 ms of looper time lets the layout
        // pass move the list there before the drag.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void balanceCouponsAndRecordsPageByPage() throws Exception {
        final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        final ListView list = wallet.listView.getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 10 && !wallet.loadingDialog.isShowing());
        assertEquals("100.00元", text(wallet.getWindow().getDecorView(), R.id.wallet_total_money));
        assertEquals("优惠券：2张", text(wallet.getWindow().getDecorView(), R.id.wallet_coupon));

        // Scrolled to the last row, the list can be pulled up for the next page.
        scrollTo(list, 9);
        drag(wallet.listView, -600);
        waitUntil(() -> list.getAdapter().getCount() == 11 && !wallet.loadingDialog.isShowing());
        // The screen's page field moves to 2 once the extra row is in.
        assertEquals(2, wallet.page);

        scrollTo(list, 0);
        // A positive dy pulls down from the top, which refreshes back to page 1 and its ten rows.
        drag(wallet.listView, 600);
        waitUntil(() -> wallet.page == 1 && list.getAdapter().getCount() == 10 && !wallet.loadingDialog.isShowing());
    }
}
