/*
 * Hosts EstimateCourseFragment in a plain FragmentActivity and runs it against Backend and Store,
 * which setUp starts and resets before each test. A test attaches the fragment with show, calls
 * setData with a course id, then polls with until while the loads fill the score header and the
 * review list. The tests cover the review details, paging, the empty page, pull to refresh, and
 * the write-review round trip through MySelfEstimateActivity. A review added to Store's "comments"
 * only shows up on the next load, so each test adds before it triggers a reload.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import cn.miteren.activity.MySelfEstimateActivity;
import cn.miteren.hdyzhuntiku.R;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EstimateCourseFragmentTest {
    private FragmentActivity host;
    private EstimateCourseFragment fragment;

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new EstimateCourseFragment();
    }

    private void show() {
        // commitNow attaches the fragment synchronously, so its views exist when the test calls
        // setData right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void courseDetailShowsScoresAndReviews() throws Exception {
        show();
        fragment.setData("p3", true);
        // Polls until both a review row and the count text are present before asserting on either
        // of them.
        until(() -> host.findViewById(R.id.estimate_comm_text) != null && text(R.id.headermarkName0).length() > 0);
        assertEquals("综合评分", text(R.id.headerName0));
        assertEquals("4.0", text(R.id.headerstar_tv0));
        assertEquals("共1次", text(R.id.headermarkName0));
        assertEquals("课程服务", text(R.id.headerName3));
        assertEquals("还行", text(R.id.headermarkName3));
        assertEquals("李四", text(R.id.eatimate_comm_username));
        assertEquals("讲得很清楚，例题很实用。", text(R.id.estimate_comm_text));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        // Adds 24 reviews for p3, each with its own minute so their order is fixed.
        for (int i = 0; i < 24; i++) {
            Store.add("comments", Backend.obj("fkid", "p3", "moduleId", 4L, "username", "lisi", "content", "评价" + i,
                    "createTime", "2024-06-01 10:" + (10 + i) + ":00", "scores", Backend.obj("si1", 4L)));
        }
        show();
        fragment.setData("p3", true);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.self_estimate_rcv);
        // The adapter count goes from 21 to 26: the second load adds five rows, and the third
        // finds none and only shows a toast, leaving the count at 26.
        until(() -> list.getAdapter().getItemCount() == 21);
        // Scrolling to the last item is what asks for the next page.
        list.scrollToPosition(20);
        until(() -> list.getAdapter().getItemCount() == 26);
        list.scrollToPosition(25);
        until(() -> "没有更多评论了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void courseWithoutReviewsShowsTheEmptyPage() throws Exception {
        show();
        fragment.setData("p9", true);
        // p9 has no reviews. The empty view becomes visible and the refresh layout is hidden.
        until(() -> host.findViewById(R.id.self_estimate_nsv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.self_estimate_srl).getVisibility());
    }

    @Test
    public void writtenReviewIsShownAfterPullToRefresh() throws Exception {
        show();
        fragment.setData("p3", true);
        until(() -> host.findViewById(R.id.estimate_comm_text) != null);
        // The far-future createTime makes this the newest review, and the first row after the
        // refresh shows it.
        Store.add("comments", Backend.obj("fkid", "p3", "moduleId", 4L, "username", "test", "content", "新评价",
                "createTime", "2099-01-01 00:00:00", "scores", Backend.obj("si1", 5L)));
        // Reads the private mListener of the layout by reflection and calls onRefresh directly, as
        // a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.refreshLayout)).onRefresh();
        until(() -> "新评价".equals(text(R.id.estimate_comm_text)));
        assertEquals("共2次", text(R.id.headermarkName0));
    }

    @Test
    public void writeReviewOpensTheFormWithTheScoreItemsAndReloadsOnSuccess() throws Exception {
        show();
        fragment.setData("p3", true);
        // jumpToEvaluate builds its extras from scoreItemIds, so the test waits for the load to
        // fill them first.
        until(() -> fragment.scoreItemIds.length() > 0);
        fragment.jumpToEvaluate("p3");
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(MySelfEstimateActivity.class.getName(), form.getComponent().getClassName());
        // Score item names and ids are each joined with a trailing comma, in the same order.
        assertEquals("内容质量,讲解水平,课程服务,", form.getStringExtra("starName"));
        assertEquals("si1,si2,si3,", form.getStringExtra("scoreItemID"));
        assertEquals("p3", form.getStringExtra("classHourID"));
        assertEquals(4, form.getIntExtra("type", 0));
        Map<String, Object> comment = Backend.obj("fkid", "p3", "moduleId", 4L, "username", "lisi", "content", "再次评价",
                "createTime", "2099-01-01 00:00:00", "scores", Backend.obj("si1", 1L));
        Store.add("comments", comment);
        // Returning result code 1 from the form gives the success toast and a reload. The count
        // becomes 2 because the comment was stored just before.
        shadowOf(host).receiveResult(form, 1, null);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        until(() -> "共2次".equals(text(R.id.headermarkName0)));
    }

    @Test
    public void writeReviewBeforeTheTabIsShownKeepsTheCourse() {
        // Called before the fragment is attached. The form only shows up as started after show,
        // and it still carries p3.
        fragment.jumpToEvaluate("p3");
        show();
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals("p3", form.getStringExtra("classHourID"));
    }
}
