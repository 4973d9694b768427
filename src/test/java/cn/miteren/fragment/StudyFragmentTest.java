/*
 * Runs the self-study home inside MainActivity using the StudyTests helpers. setUp prepares user
 * "test", sets the exam's app config studyType to 1 so MainActivity shows StudyFragment, and
 * stores p3's section x1 as the last one studied. Before each test it waits for six course offers
 * and a visible ad layout, then settles, so every test starts from a loaded page. The tests cover
 * the cart, continue-studying, the visitor login prompt, the course centre, sharing and the back
 * button, checking started activities, toasts and Store rows.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.DetailsPerfectInforActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.SelectSelfCourseActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import cn.miteren.zhuntiku.MainActivity;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.zhuntiku.StudyTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-study home (StudyFragment), which MainActivity shows when the app configuration asks for it. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {
    private MainActivity main;
    private StudyFragment page;

    @Before
    public void setUp() throws Exception {
        cn.miteren.zhuntiku.StudyTests.setUp("test");
        Store.find("appConfigs", "sysClassId", EXAM).put("studyType", 1L);
        Store.add("selfStudy", Backend.obj("username", "test", "productId", "p3", "sectionId", "x1"));
        main = startMain().get();
        waitFor(() -> studyPage(main) instanceof StudyFragment);
        page = (StudyFragment) studyPage(main);
        // Offers and the ad arrive separately, so the wait covers both before settling.
        waitFor(() -> page.customOrderAdapter.getItemCount() == 6 && page.adLayout.getVisibility() == View.VISIBLE);
        settle();
    }

    /** Lets late answers and pending layout run before the next test starts. */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    /**
     * Measures and lays out the list at 480 wide and up to 4000 tall, so findViewByPosition has a
     * view for the row. A row below that height would come back null.
     */
    private View courseRow(int position) {
        RecyclerView list = page.customOrderList;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void showsSubjectRecentCourseOffersAndPutsOneInTheCart() throws Exception {
        assertEquals("科目一", page.subjectTitleView.getText().toString());
        assertEquals("最近学习:科目一精讲课", page.lastNameView.getText().toString());
        assertEquals("科目一精讲课", text(courseRow(0), R.id.item_order_title));
        // The cart button on row 0 adds product p3 for "test". The tests then check the cart
        // label, the toast, the stored carts row and the row's new button text.
        courseRow(0).findViewById(R.id.item_order_cart).performClick();
        waitFor(() -> page.cartView.getText().toString().contains("已选1件商品点我结算"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("p3", Store.find("carts", "username", "test").get("productId"));
        // courseRow lays the list out again on every call, so the row comes back rebound with the
        // changed label.
        waitFor(() -> "移出购物车".equals(text(courseRow(0), R.id.item_order_cart)));
    }

    @Test
    public void continueOpensTheLastSection() {
        page.getView().findViewById(R.id.study_last_continuestudy).performClick();
        Intent section = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfExamSectionDetailActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("p3", section.getStringExtra("ProductsId"));
        assertEquals("x1", section.getStringExtra("SectionId"));
    }

    @Test
    public void cartAsksAVisitorToLogInAndCourseCentreOpens() {
        // The user starts as a visitor, so the cart shows a login dialog, and its neutral button
        // opens DetailsPerfectInforActivity.
        page.cartView.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请先登录再购买"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DetailsPerfectInforActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once IsVisitor is false, the same cart tap goes straight to Activity_buy_list.
        SpUtil.put(main, "IsVisitor", false);
        page.cartView.performClick();
        assertEquals(Activity_buy_list.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.getView().findViewById(R.id.fragment_study_selectclass).performClick();
        assertEquals(SelectSelfCourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesTheAppAndGoesBackToExamChoice() throws Exception {
        page.getView().findViewById(R.id.imageView_title_right).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        ((LinearLayout) share.getContentView()).getChildAt(0).performClick();
        waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        // The title's back button goes to SelectExamActivity, not to an earlier screen.
        page.getView().findViewById(R.id.imageview_title_back).performClick();
        assertEquals(SelectExamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
