/*
 * Drives SelfExamSectionDetailActivity for product p3 as test, who has not joined, or as lisi, who
 * has. Most cases open a section and wait for its loading dialog to close. Then they check marks
 * and progress, moves to the section before and after, praise and join locks, practice, and
 * reading aloud. Reading is checked through the synthesizer and log tags. The praise cases set or
 * cycle static ShareState so that resume decides whether an unlock is reported and the pending
 * section is loaded.
 */
package cn.miteren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShareState;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.SelfExamTests.row;
import static cn.miteren.activity.SelfExamTests.text;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section study: marks, the sections before and after, practice, and reading aloud. */
@RunWith(RobolectricTestRunner.class)
public class SelfExamSectionDetailActivityTest {
    private SelfExamSectionDetailActivity activity;

    @Before
    public void setUp() {
        SelfExamTests.signIn("test");
    }

    private void open(String sectionId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfExamSectionDetailActivity.class)
                .putExtra("ProductsId", "p3").putExtra("SectionId", sectionId);
        activity = Robolectric.buildActivity(SelfExamSectionDetailActivity.class, intent).setup().get();
        // Loading closes its dialog when the section answer arrives, so this wait means the
        // section is shown or refused.
        waitFor(() -> !activity.loadingDialog.isShowing());
    }

    @Test
    public void marksASectionAndFindsNoSectionBeforeTheFirst() throws Exception {
        open("x1");
        assertEquals("第一章", text(activity, R.id.self_section_product_title));
        assertEquals("共3个知识点 0个已掌握 0个需复习", text(activity, R.id.self_section_knowledge));
        activity.findViewById(R.id.self_section_grasp_tv).performClick();
        // Marking the section as grasped moves 1 of its 3 points to mastered; 1/3 shows as 33%.
        waitFor(() -> text(activity, R.id.self_section_knowledge).contains("1个已掌握"));
        assertEquals("33%", text(activity, R.id.self_section_progress_text));
        // The mark is kept as status 2, read back from the store as a Long.
        assertEquals(2L, Store.find("studyMarks", "username", "test").get("status"));

        activity.findViewById(R.id.self_section_presection).performClick();
        // x1 is the first section, so the previous-section button only shows a toast.
        assertEquals("没有更多知识点了~~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextSectionOfACourseNotJoinedAsksToJoin() throws Exception {
        open("x1");
        activity.findViewById(R.id.self_section_nextsection).performClick();
        // x2 opens only by joining, so for test the next button shows the join dialog after the
        // looper runs, and submitting it opens the cart list.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog join = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(join.isShowing());
        join.findViewById(R.id.login_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReadAloudContentsOpenFromTheSection() throws Exception {
        open("x1");
        activity.findViewById(R.id.read_content_tv).performClick();
        Intent contents = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfContentActivity.class.getName(), contents.getComponent().getClassName());
        // From a section the read-aloud contents open with type 1, the reading mode of
        // SelfContentActivity.
        assertEquals(1, contents.getIntExtra("type", 0));
    }

    @Test
    public void aPraiseUnlocksTheNextSectionAndLoadsIt() throws Exception {
        // Setting x2's lock to 1 and recording its unlock for test lets x2 open, so its next
        // section x3 can be reached.
        Store.find("selfSections", "id", "x2").put("lock", 1L);
        Store.add("shareUnlocks", Backend.obj("username", "test", "id", "x2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfExamSectionDetailActivity.class)
                .putExtra("ProductsId", "p3").putExtra("SectionId", "x2");
        ActivityController<SelfExamSectionDetailActivity> controller =
                Robolectric.buildActivity(SelfExamSectionDetailActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> activity.sectionData != null);
        activity.findViewById(R.id.self_section_nextsection).performClick();
        // Confirming the praise dialog for x3 saves x3 as the section to load once the user comes
        // back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x3", ShareState.pendingSectionId);

        // An 11000 ms shift exceeds the ten-second limit, so resume reports the unlock, switches
        // sectionId to x3, loads it and shows 解锁成功.
        ShareState.shareTime -= 11000;
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "x3".equals(activity.sectionId) && !activity.loadingDialog.isShowing());
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals("第二章", text(activity, R.id.self_section_product_title));
    }

    @Test
    public void aPraiseCannotUnlockASectionThatOpensOnlyByJoining() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfExamSectionDetailActivity.class)
                .putExtra("ProductsId", "p3").putExtra("SectionId", "x1");
        ActivityController<SelfExamSectionDetailActivity> controller =
                Robolectric.buildActivity(SelfExamSectionDetailActivity.class, intent).setup();
        // ShareState is set as if a praise for x2 started 11 seconds ago, but x2 opens only by
        // joining, so resume records no unlock.
        ShareState.shareId = "x2";
        ShareState.pendingSectionId = "x2";
        ShareState.shareTime = System.currentTimeMillis() - 11000;
        controller.pause().stop().restart().start().resume();
        cn.miteren.zhuntiku.StudyTests.settle();
        assertTrue(Store.list("shareUnlocks").isEmpty());

        // Even with an unlock on record, x2 stays refused with the join toast, because its lock is
        // not the praise kind.
        Store.add("shareUnlocks", Backend.obj("username", "test", "id", "x2"));
        open("x2");
        assertEquals("参加课程就能学习全部知识点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedWithoutASectionShowsNoLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfExamSectionDetailActivity.class)
                .putExtra("ProductsId", "p3");
        // Without a SectionId nothing is requested, so the loading dialog is never shown.
        activity = Robolectric.buildActivity(SelfExamSectionDetailActivity.class, intent).setup().get();
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void aLockedSectionIsRefused() throws Exception {
        open("x2");
        assertEquals("参加课程就能学习全部知识点", ShadowToast.getTextOfLatestToast());
        // A refused section leaves its title empty and shows only the join toast.
        assertEquals("", text(activity, R.id.self_section_product_title));
    }

    @Test
    public void aBuyerSwipesToTheNextSection() throws Exception {
        // lisi has bought the course, so moving to the next section needs no join dialog.
        SelfExamTests.signIn("lisi");
        open("x1");
        long now = SystemClock.uptimeMillis();
        // Down at x 300 then a move to x 100 is a 200-pixel leftward drag with 10 pixels of
        // vertical drift, read by the web view as a swipe to the next section.
        activity.contentWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        activity.contentWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 110, 0));
        waitFor(() -> "x2".equals(activity.sectionId) && "第二节".equals(activity.sectionData.SectionTile));
        // Moving to x2 also saves x2 as lisi's study position.
        assertEquals("x2", Store.find("selfStudy", "username", "lisi").get("sectionId"));
    }

    @Test
    public void practiseThisPointStartsTheTestOfItsQuestions() throws Exception {
        open("x1");
        // x1 has questions, so the practice button shows; it starts the question screen with type
        // "9" and the fetched questions passed as a serialized extra.
        assertEquals(android.view.View.VISIBLE, activity.testButton.getVisibility());
        activity.testButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartTestAllActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("9", test.getStringExtra("type"));
        assertEquals("试题测试", test.getStringExtra("title"));
        GetExeciseAllTest questions = (GetExeciseAllTest) test.getSerializableExtra("test");
        assertEquals("q1", questions.Data.get(0).ID);
    }

    @Test
    public void readingAloudPausesAndResumesWhereItStopped() throws Exception {
        open("x1");
        // Starting reading sets isReading, and the first playImage click pauses it.
        activity.findViewById(R.id.self_section_read_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isReading);
        activity.playImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isReading);
        // The second click resumes reading. One 播放开始 log after a second shows that speech went on
        // where it stopped and was not begun again.
        activity.playImage.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.synthesizer.isSpeaking());
        int begins = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zhuntiku")) {
            begins += item.msg.endsWith("播放开始") ? 1 : 0;
        }
        assertEquals(1, begins);
        // Thirty more seconds let the stub synthesizer finish, which clears both its speaking
        // state and isReading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(activity.synthesizer.isSpeaking());
        assertFalse(activity.isReading);
    }

    @Test
    public void aVoicePickedInTheSettingsIsUsedAndCancelClosesTheList() throws Exception {
        open("x1");
        activity.findViewById(R.id.textview_title_right).performClick();
        PopupWindow settings = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Picking the voice entry closes the settings popup and opens a ten-row list; row 1 sets
        // voice_name and closes the list.
        settings.getContentView().findViewById(R.id.xunfei_setting_people).performClick();
        PopupWindow voices = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertFalse(settings.isShowing());
        RecyclerView list = (RecyclerView) voices.getContentView().findViewById(R.id.xunfei_setting_list);
        assertEquals(10, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        assertEquals("vixf", activity.synthesizer.getParameter("voice_name"));
        assertFalse(voices.isShowing());

        activity.findViewById(R.id.textview_title_right).performClick();
        // The speed entry reopens the same list popup, whose row 3 is 取消; tapping it closes the
        // list, and speed reads 50 afterwards.
        settings.getContentView().findViewById(R.id.xunfei_setting_speed).performClick();
        assertTrue(voices.isShowing());
        assertEquals("取消", text(row(list, 3), R.id.item_self_read_name));
        row(list, 3).performClick();
        assertFalse(voices.isShowing());
        assertEquals("50", activity.synthesizer.getParameter("speed"));
    }
}
