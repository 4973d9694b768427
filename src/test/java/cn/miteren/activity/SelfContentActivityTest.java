/*
 * Drives SelfContentActivity in Robolectric against the stub server Store, signed in as test, for
 * product p3. Each case opens the screen and waits for the collapsed tree. It then clicks rows of
 * the RecyclerView to expand chapters and taps section status icons. Finally it checks which
 * screen is started and what Store holds. The praise cases rely on static ShareState fields
 * surviving a stop-to-resume cycle of the same controller. tearDown drains late answers so they
 * cannot reach the next case.
 */
package cn.miteren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShareState;
import stubs.server.Store;

import static cn.miteren.activity.SelfExamTests.row;
import static cn.miteren.activity.SelfExamTests.text;
import static cn.miteren.activity.SelfExamTests.title;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course contents: the tree, and a section opened, unlocked by a praise, or behind joining the course. */
@RunWith(RobolectricTestRunner.class)
public class SelfContentActivityTest {
    /**
     * Kept as a field so the praise cases can drive pause, stop, restart and resume on the very
     * instance they opened.
     */
    private ActivityController<SelfContentActivity> controller;
    private SelfContentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Every case here runs as test, a user who is offered the join dialog for p3's second
        // section and so has not joined that course.
        SelfExamTests.signIn("test");
    }

    /** Lets answers asked for on resume land while this test's screen lives, not in the next test. */
    @After
    public void tearDown() throws Exception {
        // The sleep gives background requests started on resume time to post their results, and
        // idle then runs those results on the main looper while this activity is still alive.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * type 0 makes a section tap open SelfExamSectionDetailActivity and type 1 opens
     * SelfReadContentActivity, as the cases below show.
     */
    private void open(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfContentActivity.class)
                .putExtra("ProductsId", "p3").putExtra("type", type);
        controller = Robolectric.buildActivity(SelfContentActivity.class, intent).setup();
        activity = controller.get();
        list = (RecyclerView) activity.findViewById(R.id.activity_self_content_lv);
        // The tree starts collapsed, so one row means the contents have arrived and only the
        // course row is shown.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** Expands the course and its first chapter: course, 第一章, 第一节, 第二节, 第二章. */
    private void expandFirstChapter() {
        // The order matters: the chapter row at index 1 exists only after the course row is
        // expanded, and the two clicks leave five rows.
        row(list, 0).findViewById(R.id.record_item_layout).performClick();
        row(list, 1).findViewById(R.id.record_item_layout).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void sectionsOpenByTheirStatus() throws Exception {
        open(0);
        assertEquals("科目一精讲课", title(list, 0));
        assertEquals("3个知识点，已掌握0个，0个需复习", text(row(list, 0), R.id.record_desc_tv));
        expandFirstChapter();
        assertEquals("第一节", title(list, 2));
        assertEquals("未学习", text(row(list, 2), R.id.record_desc_tv));

        // the free trial section opens
        row(list, 2).findViewById(R.id.record_status_iv).performClick();
        Intent section = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfExamSectionDetailActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("p3", section.getStringExtra("ProductsId"));
        assertEquals("x1", section.getStringExtra("SectionId"));

        // 第二节 is for those who join: the join dialog puts the course in the cart and opens it
        row(list, 3).findViewById(R.id.record_status_iv).performClick();
        // The join dialog is shown through a posted task, so the looper must run before isShowing
        // can be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.loginDialog.isShowing());
        activity.loginDialog.findViewById(R.id.login_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Joining writes a cart record for the signed-in user with the course's productId, not the
        // section's.
        assertEquals("p3", Store.find("carts", "username", "test").get("productId"));
    }

    @Test
    public void aPraiseOfMoreThanTenSecondsUnlocksTheSection() throws Exception {
        open(0);
        expandFirstChapter();
        // In the five-row list index 4 is 第二章, and expanding it places its first section, x3, at
        // index 5.
        row(list, 4).findViewById(R.id.record_item_layout).performClick();
        assertEquals("第一节", title(list, 5));
        row(list, 5).findViewById(R.id.record_status_iv).performClick();
        // x3 is behind a praise, so tapping it shows a confirm dialog instead of starting the
        // section.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("给准题库一个好评即可解锁本节内容", shadowOf(dialog).getMessage().toString());
        // The positive button stores x3 as ShareState.shareId and starts an ACTION_VIEW intent,
        // both after the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x3", ShareState.shareId);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Moving the stored start time back by 11000 ms makes the time away longer than ten
        // seconds, so the resume check reports the unlock to shareUnlocks.
        ShareState.shareTime -= 11000;
        controller.pause().stop().restart().start().resume();
        waitFor(() -> Store.list("shareUnlocks").size() == 1);
        // The tree reloads collapsed after the unlock, so the case waits for one row and the
        // loading view to close before expanding again; otherwise clicks would hit stale rows.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && activity.loadingHelper != null && !activity.loadingHelper.isShowing());
        expandFirstChapter();
        row(list, 4).findViewById(R.id.record_item_layout).performClick();
        row(list, 5).findViewById(R.id.record_status_iv).performClick();
        // After the unlock the same tap starts the section directly with SectionId x3 instead of
        // showing the dialog.
        assertEquals("x3", shadowOf(activity).getNextStartedActivity().getStringExtra("SectionId"));
    }

    @Test
    public void aPraiseOfTenSecondsOrLessIsNotReported() throws Exception {
        open(0);
        // 3000 ms is under the ten-second limit, so resume shows the too-short toast, clears
        // shareId and leaves shareTime at zero or below, with nothing reported.
        ShareState.shareTime = System.currentTimeMillis() - 3000;
        ShareState.shareId = "x3";
        controller.pause().stop().restart().start().resume();
        assertEquals("啊哦，时间太短，没收到您的好评哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("", ShareState.shareId);
        assertFalse(ShareState.shareTime > 0);
    }

    @Test
    public void readAloudContentsOpenTheReadingScreen() throws Exception {
        open(1);
        expandFirstChapter();
        row(list, 2).findViewById(R.id.record_status_iv).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfReadContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("x1", read.getStringExtra("SectionId"));
        // The reading screen takes the product under the key productID, not ProductsId.
        assertEquals("p3", read.getStringExtra("productID"));
    }
}
