/*
 * Drives SelfExamCourseDetailActivity for product p3, as test, who has not bought it, or as lisi,
 * who has. Each case waits until the detail and the cart count have loaded. It then checks prices
 * and cart joining, the free trial, the buyer's start and continue buttons, and the embedded
 * contents tree. That tree behaves like SelfContentActivity, with the same join dialog and praise
 * unlock. The praise case cycles the same controller through stop and resume so that ShareState
 * carries the pending share across.
 */
package cn.miteren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShareState;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.SelfExamTests.row;
import static cn.miteren.activity.SelfExamTests.text;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course detail: prices and joining for those who have not bought, progress for those who have. */
@RunWith(RobolectricTestRunner.class)
public class SelfExamCourseDetailActivityTest {
    private ActivityController<SelfExamCourseDetailActivity> controller;
    private SelfExamCourseDetailActivity activity;

    /**
     * Sign-in must come before building, because the screen reads the user while it loads detail
     * and cart on creation.
     */
    private void open(String username) throws Exception {
        SelfExamTests.signIn(username);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfExamCourseDetailActivity.class)
                .putExtra("productId", "p3");
        controller = Robolectric.buildActivity(SelfExamCourseDetailActivity.class, intent).setup();
        activity = controller.get();
        // Waiting for both detail and a cart count of 0 ensures both first requests have answered
        // before any assertion.
        waitFor(() -> activity.detail != null && "0".equals(activity.cartCountText.getText().toString()));
    }

    @Test
    public void aCourseNotBoughtShowsItsPricesAndJoiningOpensTheCart() throws Exception {
        open("test");
        assertEquals("科目一精讲课", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_exam_nobuyll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.self_exam_alreadybuy_ll).getVisibility());
        assertEquals("现价¥198.0", activity.currentPrice.getText().toString());
        assertEquals("原价¥298.0", activity.prePrice.getText().toString());
        int flags = Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG;
        // Masking with the two flags checks that strike-through and anti-aliasing are set on the
        // old price, whatever other paint flags it carries.
        assertEquals(flags, activity.prePrice.getPaintFlags() & flags);
        // buyButton carries the sold count here, and readEstimateButton carries the add-to-cart
        // label and action.
        assertEquals("已售126席", activity.buyButton.getText().toString());
        assertEquals("加入购物车", activity.readEstimateButton.getText().toString());

        activity.readEstimateButton.performClick();
        waitFor(() -> "1".equals(activity.cartCountText.getText().toString()));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // Adding to the cart only updates the count to 1 and shows a toast; it starts no activity.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // continueText opens the cart list screen.
        activity.continueText.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFreeTrialOpensItsSection() throws Exception {
        open("test");
        assertEquals(View.VISIBLE, activity.freeStudyButton.getVisibility());
        // For a course not bought, the free-study button opens the trial section x1 with the
        // product id.
        activity.freeStudyButton.performClick();
        Intent trial = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfExamSectionDetailActivity.class.getName(), trial.getComponent().getClassName());
        assertEquals("p3", trial.getStringExtra("ProductsId"));
        assertEquals("x1", trial.getStringExtra("SectionId"));
    }

    @Test
    public void aBuyerStartsFromTheContentsAndLaterContinues() throws Exception {
        open("lisi");
        // lisi has bought p3, so the bought layout replaces the price bar and progress reads 0 of
        // 3 points.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_exam_alreadybuy_ll).getVisibility());
        assertEquals("共3个知识点，已学至0个", activity.studyTotal.getText().toString());
        assertEquals("开始学习", activity.continueButton.getText().toString());
        // With no study record the button reads 开始学习 and opens the contents for p3.
        activity.continueButton.performClick();
        Intent contents = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfContentActivity.class.getName(), contents.getComponent().getClassName());
        assertEquals("p3", contents.getStringExtra("ProductsId"));

        // A selfStudy record naming x2 is picked up when pause and resume reload progress, turning
        // the button to 继续学习 and making it open section x2.
        Store.add("selfStudy", Backend.obj("username", "lisi", "productId", "p3", "sectionId", "x2"));
        controller.pause().resume();
        waitFor(() -> "继续学习".equals(activity.continueButton.getText().toString()));
        activity.continueButton.performClick();
        assertEquals("x2", shadowOf(activity).getNextStartedActivity().getStringExtra("SectionId"));
    }

    @Test
    public void aSectionForThoseWhoJoinInTheContentsTabAsksToJoin() throws Exception {
        open("test");
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.self_exam_share_rcv);
        assertEquals(1, tree.getAdapter().getItemCount());
        // Same tree as the contents screen: course row, then chapter one, whose second section
        // sits at index 3 and is for those who join.
        row(tree, 0).findViewById(R.id.record_item_layout).performClick();
        row(tree, 1).findViewById(R.id.record_item_layout).performClick();
        row(tree, 3).findViewById(R.id.record_status_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The join dialog is not held in a field here, so it is found as the latest shown dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPraiseInTheContentsTabUnlocksItsSection() throws Exception {
        open("test");
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.self_exam_share_rcv);
        row(tree, 0).findViewById(R.id.record_item_layout).performClick();
        // With only the course expanded the rows are course, 第一章, 第二章, so index 2 is the second
        // chapter and its first section, x3, lands at index 3.
        row(tree, 2).findViewById(R.id.record_item_layout).performClick();
        row(tree, 3).findViewById(R.id.record_status_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x3", ShareState.shareId);
        // Consumes the ACTION_VIEW intent started by the praise so that the later check reads the
        // section start.
        shadowOf(activity).getNextStartedActivity();

        // An 11000 ms shift makes the time away longer than ten seconds, so resume records the
        // unlock and reloads the tree collapsed.
        ShareState.shareTime -= 11000;
        controller.pause().stop().restart().start().resume();
        waitFor(() -> tree.getAdapter().getItemCount() == 1 && Store.list("shareUnlocks").size() == 1
                && !activity.loadingHelper.isShowing());
        row(tree, 0).findViewById(R.id.record_item_layout).performClick();
        row(tree, 2).findViewById(R.id.record_item_layout).performClick();
        row(tree, 3).findViewById(R.id.record_status_iv).performClick();
        assertEquals("x3", shadowOf(activity).getNextStartedActivity().getStringExtra("SectionId"));
    }

    @Test
    public void sharingHearsTheUserBackOut() throws Exception {
        open("test");
        // In this environment the share flow reports cancellation, which the screen shows as a
        // toast once the looper runs.
        activity.findViewById(R.id.selfexam_shareddetail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
