/*
 * Drives the course centre on a small screen, so the list must be scrolled to reach its end and
 * load the next page. `open` waits until the first page of five courses and the cart count of 0
 * have loaded. Scrolling to the end adds a second page (one more course); refreshing goes back to
 * five. The cart button on a row adds the course and raises the title count, while tapping the row
 * or the title icon opens the detail screen or the cart.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Store;

import static cn.miteren.activity.SelfExamTests.text;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The course centre: pages of courses, the cart toggle and the count in the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class SelectSelfCourseActivityTest {
    private SelectSelfCourseActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        SelfExamTests.signIn("test");
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(SelectSelfCourseActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.select_self_course_rcv);
        // Both the first page and the cart count come from separate requests, so the test waits
        // for both.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && "0".equals(activity.cartCountView.getText().toString()));
    }

    @Test
    public void scrollsToTheSecondPageAndPutsACourseInTheCart() throws Exception {
        open();
        // Scrolling far past the end reaches the last row, which requests the next page; it holds
        // one course, so the total becomes 6.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, activity.courseList.size());

        // Scrolling back to the top makes the first row laid out again before it is looked up.
        list.scrollToPosition(0);
        SelfExamTests.row(list, 0).findViewById(R.id.item_order_cart).performClick();
        waitFor(() -> "1".equals(activity.cartCountView.getText().toString()));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The first course is p3, so the cart row stored for "test" holds that product.
        assertEquals("p3", Store.find("carts", "username", "test").get("productId"));

        SelfExamTests.row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfExamCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p3", detail.getStringExtra("productId"));

        activity.findViewById(R.id.imageView_title_right).performClick();
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedAddLeavesTheCourseOutOfTheCart() throws Exception {
        open();
        // A blank username makes the server refuse the add.
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "");
        SelfExamTests.row(list, 0).findViewById(R.id.item_order_cart).performClick();
        Thread.sleep(300); // the refusal lands
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the refusal the row's button keeps its add label instead of switching to the
        // in-cart state.
        assertEquals("加入购物车", text(SelfExamTests.row(list, 0), R.id.item_order_cart));
    }

    @Test
    public void refreshingGoesBackToTheFirstPage() throws Exception {
        open();
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Calling the refresh listener directly reloads page one, replacing the six rows with five
        // and stopping the refresh spinner.
        new SelectSelfCourseRefreshListener(activity).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 5 && !activity.refreshLayout.isRefreshing());
    }

    @Test
    public void anExamWithoutCoursesShowsNoData() throws Exception {
        // An exam with no courses shows the empty view, a no-courses toast and a cart count of 0
        // in the title.
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "none");
        activity = Robolectric.buildActivity(SelectSelfCourseActivity.class).setup().get();
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无课程", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(activity, R.id.textview_title_right));
    }
}
