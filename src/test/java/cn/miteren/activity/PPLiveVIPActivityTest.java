/*
 * Exercises the live-course screens against the stub server, signed in with a token that belongs
 * to user zhangsan. The list screen loads the courses and today's and recent schedules; clicking a
 * row opens the matching detail screen, built from the started intent. The detail screen can add
 * the course to the cart, and the "mine" tab opens a bought course's status screen. `waitFor`
 * polls until the asynchronous answers have reached the views.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.hdyzhuntiku.R;
import stubs.server.Store;

import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PPLiveVIPActivityTest {

    @Before
    public void setUp() {
        VideoTestSupport.start("tok-zhangsan");
    }

    /**
     * Joins the text of each child, one per line, so the schedule sections can be matched as text.
     * The view must be a ViewGroup whose children are all TextViews, otherwise the casts throw.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            text.append(((TextView) ((android.view.ViewGroup) view).getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void scheduleAndSeriesCourseAddedToTheCart() throws Exception {
        final PPLiveVIPActivity activity = Robolectric.buildActivity(PPLiveVIPActivity.class).setup().get();
        // Both loads must have landed: the course list with its two courses and the
        // recent-schedule section.
        waitFor(() -> activity.adapter.getCount() == 2 && text(activity.findViewById(R.id.live_recent)).contains("冲刺直播"));
        String today = text(activity.findViewById(R.id.live_today));
        // The today section starts with a header line naming the subject, then one line per lesson
        // with its time.
        assertTrue(today, today.startsWith("今日直播 · 科目一\n") && today.contains("19:30  第一讲 总论串讲"));

        ((ListView) activity.findViewById(R.id.pplive_vip_list)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final PPLiveVIPDetailActivity detail = Robolectric.buildActivity(PPLiveVIPDetailActivity.class, intent).setup().get();
        // The detail screen reveals its data view only after the course and its intro have loaded.
        waitFor(() -> detail.dataView.getVisibility() == View.VISIBLE && detail.introView.length() > 0);
        assertEquals(2, detail.adapter.getCount());
        assertEquals("四次直播讲透科目一重点。", detail.introView.getText().toString().trim());
        detail.findViewById(R.id.pplive_detail_cart).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The server stores the cart row under the token's user, so the product id shows the
        // course that was clicked.
        assertEquals("lv1", Store.where("carts", "username", "zhangsan").get(0).get("productId"));
    }

    @Test
    public void boughtCourseShowsWhetherItIsOnAir() throws Exception {
        final PPLiveVIPActivity activity = Robolectric.buildActivity(PPLiveVIPActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.pplive_vip_tabs)).check(R.id.pplive_tab_mine);
        // The list adapter still holds its two courses after switching tabs, while the "mine"
        // adapter holds the one bought course.
        waitFor(() -> activity.myCourseAdapter.getCount() == 1 && activity.adapter.getCount() == 2);
        ((ListView) activity.findViewById(R.id.pplive_vip_list)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPLiveMyCourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        final PPLiveMyCourseDetailActivity mine = Robolectric.buildActivity(PPLiveMyCourseDetailActivity.class, intent).setup().get();
        waitFor(() -> mine.statusView.length() > 0);
        assertEquals("敬请期待", mine.statusView.getText().toString());
        // Index 3 of the compound drawables is the bottom one; a non-zero height shows it was
        // given bounds and will actually draw.
        assertNotNull(mine.statusView.getCompoundDrawables()[3]);
        assertTrue(mine.statusView.getCompoundDrawables()[3].getBounds().height() > 0);

        // Message 2 is the handler's failure path: it shows the network toast and leaves the
        // already loaded list (2 courses) untouched.
        activity.handler.obtainMessage(2, "error").sendToTarget();
        VideoTestSupport.pass(10);
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void liveCourseOnAirTodayAndOneWithoutLives() throws Exception {
        // The bean is built by hand so the status screen can be opened directly with a chosen
        // product id.
        PPliveVipInfo.PPliveVipData course = new PPliveVipInfo.PPliveVipData();
        course.ProductsId = "lv1";
        course.ProductName = "科目一直播精讲";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPLiveMyCourseDetailActivity.class).putExtra("productInfo", course);
        final PPLiveMyCourseDetailActivity onAir = Robolectric.buildActivity(PPLiveMyCourseDetailActivity.class, intent).setup().get();
        waitFor(() -> onAir.statusView.length() > 0);
        assertEquals("直播中", onAir.statusView.getText().toString());

        // The first screen has already read its extra, so the bean can be changed and sent again
        // through a copy of the intent.
        course.ProductsId = "none";
        final PPLiveMyCourseDetailActivity empty = Robolectric.buildActivity(PPLiveMyCourseDetailActivity.class,
                new Intent(intent).putExtra("productInfo", course)).setup().get();
        // A product with no lives shows a no-data toast and an empty adapter.
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, empty.adapter.getCount());
    }
}
