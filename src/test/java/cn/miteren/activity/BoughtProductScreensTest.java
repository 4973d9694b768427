/*
 * Checks the four screens a bought product opens, and their refusal for a user who did not buy it.
 * open builds the order-detail screen, waits for its product list and clicks a product's go
 * button, returning the intent that click started without starting it; each test then builds the
 * screen from that intent. assertPracticeOpened checks the practice intent a screen starts: type
 * "9" and the number of questions it carries. Screens load asynchronously, so every read waits on
 * CommerceTestSupport.waitFor.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.TestPaper;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Store;

import static cn.miteren.activity.CommerceTestSupport.text;
import static cn.miteren.activity.CommerceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The screens of bought products that 我的订单 → order → 去答题 opens: papers, exam points, a point, high-frequency points. */
@RunWith(RobolectricTestRunner.class)
public class BoughtProductScreensTest {

    @Before
    public void setUp() {
        // lisi owns the order that open(int) reads; one test switches to test.
        CommerceTestSupport.signIn("lisi");
    }

    /** The intent 去答题 of lisi's order's product at that position starts. */
    private static Intent open(int position) throws Exception {
        // lisi's order holds four products; positions 0 to 3 lead to the paper, exam-point,
        // single-point and high-frequency screens, in the order the tests use them.
        return open("DD20240603100000003", 4, position);
    }

    /** The intent 去答题 of the product at that position of the order, of that many products, starts. */
    private static Intent open(String orderNumber, int count, int position) throws Exception {
        MyDindanDetailsActivity order = Robolectric.buildActivity(MyDindanDetailsActivity.class,
                new Intent().putExtra("OrderNumber", orderNumber)).setup().get();
        final ListView products = (ListView) order.findViewById(R.id.order_detail_products);
        // The wait for the full product count comes first, so getView is never asked for a
        // position that is not loaded yet.
        waitFor(() -> products.getAdapter().getCount() == count);
        products.getAdapter().getView(position, null, products).findViewById(R.id.order_product_go).performClick();
        return shadowOf(order).getNextStartedActivity();
    }

    private static String toast() {
        // There may be no toast yet, and calling toString on null would throw, so no toast is
        // returned as an empty string.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    private static void assertPracticeOpened(android.app.Activity activity, int questions) throws Exception {
        // Peeking first leaves the intent in place until it exists; getNextStartedActivity then
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartTestAllActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("9", test.getStringExtra("type"));
        assertEquals(questions, ((GetExeciseAllTest) test.getSerializableExtra("test")).Data.size());
    }

    @Test
    public void aBoughtTagListsThePapersOfTheSubjectsChosen() throws Exception {
        final ZhentiActivity activity = Robolectric.buildActivity(ZhentiActivity.class, open(0)).setup().get();
        final ListView papers = (ListView) activity.findViewById(R.id.zhenti_papers);
        // Both the two papers and the subjects field must be set before the subject picker can be
        // opened.
        waitFor(() -> papers.getAdapter().getCount() == 2 && activity.subjects != null);
        assertEquals(AppUtils.dip2px(160.0), activity.bannerLayout.getLayoutParams().height);
        assertEquals("历年", text(activity.getWindow().getDecorView(), R.id.textview_title_bar));

        activity.findViewById(R.id.zhenti_subject).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("科目一", "科目二"), pick.getStringArrayListExtra("subjectName"));
        Activity_ZhentiTitle picker = Robolectric.buildActivity(Activity_ZhentiTitle.class, pick).setup().visible().get();
        ((ListView) picker.findViewById(R.id.kemu_lv)).getChildAt(0).performClick();
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Arrays.asList("s2"), SpUtil.getList(activity, "userKemuId"));
        // The picker's result (code 0, no data) makes the screen reload with the remaining
        // subject, which goes from two papers to one.
        shadowOf(activity).receiveResult(pick, 0, null);
        waitFor(() -> papers.getAdapter().getCount() == 1);
        assertEquals("科目：科目二 ▼", text(activity.getWindow().getDecorView(), R.id.zhenti_subject));

        shadowOf(papers).performItemClick(0);
        Intent paper = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestDetailActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("tp3", ((TestPaper) paper.getSerializableExtra("listTestPaper")).ID);
        assertEquals("历年", paper.getStringExtra("type"));
        final TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, paper).setup().get();
        // The title is only set once loadedPaper is filled, so it is read after that wait.
        waitFor(() -> detail.loadedPaper != null);
        assertEquals("2023年科目二真题", detail.titleView.getText().toString());
    }

    @Test
    public void aTagsPointsShowTheUsersCountsAndASectionOpensItsPractice() throws Exception {
        TestPointActivity activity = Robolectric.buildActivity(TestPointActivity.class, open(1)).setup().get();
        final ExpandableListView points = (ExpandableListView) activity.findViewById(R.id.test_point_elv);
        waitFor(() -> points.getExpandableListAdapter() != null);
        assertEquals(2, points.getExpandableListAdapter().getGroupCount());
        // Group 1's view is built straight from the adapter; it shows the user's counts: one
        // question and one answered correctly.
        String counts = text(points.getExpandableListAdapter().getGroupView(1, false, null, points), R.id.involve_info);
        assertEquals("共 1 道,答对 1 道", counts);
        // Clicking child 1 of group 0 starts a one-question practice.
        points.getExpandableListAdapter().getChildView(0, 1, true, null, points).performClick();
        assertPracticeOpened(activity, 1);
    }

    @Test
    public void aBoughtPointShowsItsContentAndOpensItsPractice() throws Exception {
        Intent intent = open(2);
        // Position 2's go button marks the point as a chapter with isChapter set to true.
        assertEquals(true, intent.getBooleanExtra("isChapter", false));
        TestPointDetailActivity activity = Robolectric.buildActivity(TestPointDetailActivity.class, intent).setup().get();
        waitFor(() -> "共2道题".equals(text(activity.getWindow().getDecorView(), R.id.test_point_detail_count)));
        assertEquals("第一章", text(activity.getWindow().getDecorView(), R.id.test_point_detail_name));
        activity.findViewById(R.id.test_point_detail_practice).performClick();
        assertPracticeOpened(activity, 2);
    }

    @Test
    public void theHighFrequencyPointsComeMostAskedFirst() throws Exception {
        GaoPinActivity activity = Robolectric.buildActivity(GaoPinActivity.class, open(3)).setup().get();
        final ListView points = (ListView) activity.findViewById(R.id.gaopin_lv);
        waitFor(() -> points.getAdapter().getCount() == 3);
        // Row 0's first line shows a frequency of 3, so the most-asked point comes first; its text
        // also includes point content, checked below.
        assertEquals("第一节　考频3次", points.getAdapter().getItem(0).toString().split("\n")[0]);
        assertEquals(true, points.getAdapter().getItem(0).toString().contains("第三节要点"));
        shadowOf(points).performItemClick(0);
        assertPracticeOpened(activity, 1);
    }

    @Test
    public void aBoughtHighFrequencyPointsProductListsItsSubjectsPoints() throws Exception {
        CommerceTestSupport.signIn("test");
        // The purchase of sp2 by test is given an expiry time in the future before the screen
        // reads it.
        Store.find("purchases", "productId", "sp2").put("expireTime", "2099-06-01 10:05:00");
        GaoPinActivity activity = Robolectric.buildActivity(GaoPinActivity.class,
                open("DD20240601100000001", 2, 0)).setup().get();
        final ListView points = (ListView) activity.findViewById(R.id.gaopin_lv);
        waitFor(() -> points.getAdapter().getCount() == 3);
    }

    @Test
    public void eachScreenRefusesAUserWhoDidNotBuyIt() throws Exception {
        // Each intent is built by hand for test, who has not bought these products.
        SpUtil.put(AppUtils.getContext(), "username", "test");
        Intent[] screens = {
                new Intent(AppUtils.getContext(), ZhentiActivity.class).putExtra("id", "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed")
                        .putExtra("TagID", "5").putExtra("type", "历年"),
                new Intent(AppUtils.getContext(), TestPointActivity.class).putExtra("ProductsId", "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed")
                        .putExtra("TagID", "6"),
                new Intent(AppUtils.getContext(), TestPointDetailActivity.class).putExtra("id", "sp6").putExtra("isChapter", true),
                new Intent(AppUtils.getContext(), GaoPinActivity.class).putExtra("SysClassId", "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed")};
        for (Intent screen : screens) {
            // The toast is cleared before each screen, so one screen's refusal cannot satisfy the
            // wait of the next one.
            ShadowToast.reset();
            // The class comes from the intent's component, and asSubclass gives buildActivity an
            // Activity type.
            final android.app.Activity activity = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), screen).setup().get();
            // For ZhentiActivity the wait also needs its subjects field set, so that screen's
            // loading has answered before the next screen is built.
            waitFor(() -> "您还没有购买该商品".equals(toast())
                    && (!(activity instanceof ZhentiActivity) || ((ZhentiActivity) activity).subjects != null));
        }
    }
}
