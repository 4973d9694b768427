/*
 * Drives the timed paper screen with paper tp1, fetched from the Backend and passed in as
 * "questionInfo". The "type" extra picks a scored test ("startTest") or a timed practice
 * ("startExecise"), and an empty username makes the user a guest. Pages are found by their
 * question number, answers are given with item clicks, and submitting is done by dragging past the
 * last page. Results are handed between activities with receiveResult, and the Store shows what
 * was recorded.
 */
package cn.miteren.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.miteren.adapter.ExamPositionActivity;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SerializableMap;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The timed paper as TestDetailActivity starts it, against the backend stand-in's paper tp1 (q1, q3; q2). */
@RunWith(RobolectricTestRunner.class)
public class StartTestActivityTest {
    private StartTestActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
    }

    /**
     * The username has to be in preferences before the activity is built. visible() attaches the
     * window, which the drag gesture and page layout need.
     */
    private void open(String type, String username) throws Exception {
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", username);
        GetPaperRuleQuestionsInfo paper = new Gson().fromJson(ServerWait.post(
                "http://exam-api.example/api/TestPaper/GetPaperRuleQuestions", "{\"data\":{\"id\":\"tp1\"}}"),
                GetPaperRuleQuestionsInfo.class);
        activity = Robolectric.buildActivity(StartTestActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StartTestActivity.class).putExtra("type", type).putExtra("questionInfo", paper)).setup().visible().get();
    }

    private void choose(int option) {
        // Options are chosen by index (0 is A), on the page of the question now showing.
        ListView options = (ListView) page(activity.currentPosition).findViewById(R.id.start_test_options);
        options.performItemClick(options.getChildAt(option), option, option);
    }

    private View page(int position) {
        // The pager holds only some pages as children, in no fixed order, so a page is matched by
        // its question text prefix: position 0 starts with "1.".
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View page = activity.viewPager.getChildAt(i);
            TextView content = (TextView) page.findViewById(R.id.start_test_content);
            if (content.getText().toString().startsWith((position + 1) + ".")) {
                return page;
            }
        }
        // No prefix matching means the page is not among the pager's children.
        throw new AssertionError();
    }

    /** A finger pulled leftwards across the laid-out page shown; the page under it takes the finger-down. */
    static void pullPastTheEnd(android.support.v4.view.ViewPager pager) {
        // The main looper first runs one second ahead, so any page change still pending is done
        // before the drag starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // The drag goes from x 250 to x 50 in 20-pixel steps at y 200, with event times of 20 to
        // 200 ms after the finger goes down; x 230 is at 20 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 200, 0));
        for (int x = 230; x >= 50; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 250 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // The finger lifts 300 ms after touching down.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    private void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void answeredAndSubmittedTheBackendScoresTheExam() throws Exception {
        open("startTest", "test");
        assertEquals("单选题", activity.questionTypeText.getText().toString());
        choose(1);
        // Each 400 ms idle is there so the page change after a single-choice answer happens before
        // the next choice.
        idle(400);
        choose(0);
        idle(400);
        assertEquals("多项选择题", activity.questionTypeText.getText().toString());
        // In a multiple-choice question a second tap on an option clears it, so A, D, C, then D
        // again leaves A and C.
        choose(0);
        choose(3);
        choose(2);
        choose(3);
        pullPastTheEnd(activity.viewPager);
        AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
        submit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerWait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        GetResultInfo score = (GetResultInfo) result.getSerializableExtra("getResultInfo");
        assertEquals(5, score.Data.UserScore);
        assertEquals(2, score.Data.RightCount);
        // The result carries each answer under its question index as text, and index 2 has "A,C".
        assertEquals("A,C", result.getStringExtra("2"));
        // The wrong answer to q3 is written once to the user's error list.
        assertEquals(1, Store.where("userErrors", "questionId", "q3").size());

        TestResultActivity resultActivity = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();
        assertEquals("及格", ((TextView) resultActivity.findViewById(R.id.test_result_pass)).getText().toString());
        resultActivity.findViewById(R.id.test_result_analysis).performClick();
        // Result code 1, from the analysis button, reopens the paper in review mode with the
        // answer shown on the current page.
        shadowOf(activity).receiveResult(result, 1, null);
        assertTrue(activity.reviewMode);
        assertEquals(View.VISIBLE, page(activity.currentPosition).findViewById(R.id.start_test_answer_ll).getVisibility());
    }

    /** A score reply that cannot be read ("error" when the network fails) tells the user and opens no result. */
    @Test
    public void anUnreadableScoreTellsTheUserToCheckTheNetwork() throws Exception {
        open("startTest", "test");
        // Messages 2 and 8 are the two score replies, and "error" is what a failed request
        // delivers.
        activity.handler.obtainMessage(2, "error").sendToTarget();
        idle(10);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the second check can only pass on a new toast.
        ShadowToast.reset();
        activity.handler.obtainMessage(8, "error").sendToTarget();
        idle(10);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void theAnswerSheetLeadsToTheQuestionPicked() throws Exception {
        open("startTest", "test");
        activity.findViewById(R.id.start_test_card).performClick();
        Intent sheetIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // From the first question the answer sheet opens at rule 0.
        assertEquals(0, sheetIntent.getIntExtra("ruleIndex", -1));
        ExamPositionActivity sheet = Robolectric.buildActivity(ExamPositionActivity.class, sheetIntent).setup().get();
        GridView numbers = (GridView) sheet.findViewById(R.id.exam_position_gv);
        numbers.getAdapter().getView(1, null, numbers).performClick();
        // The sheet's result is handed back by hand, and tapping its second number moves the pager
        // to item 1.
        shadowOf(activity).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertFalse(activity.reviewMode);
    }

    @Test
    public void thePracticeTimeRunsOutIntoItsResult() throws Exception {
        open("startExecise", "test");
        choose(0);
        // One hour of looper time (3,600,000 ms) runs the practice timer out, which submits
        // without any further tap.
        idle(60 * 60 * 1000L);
        ServerWait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExeciseResultActivity.class.getName(), result.getComponent().getClassName());
        // Practice answers go in a SerializableMap keyed by question index; "0" holds A.
        assertEquals("A", ((SerializableMap) result.getSerializableExtra("map")).getMap().get("0"));

        ExeciseResultActivity practice = Robolectric.buildActivity(ExeciseResultActivity.class, result).setup().get();
        android.widget.LinearLayout chapters = (android.widget.LinearLayout) practice.findViewById(R.id.execise_result_chapters);
        ServerWait.until(() -> chapters.getChildCount() == 1);
        // The wrong answers are grouped by chapter and section, one row each; the one wrong answer
        // gives a score of 0.0.
        assertEquals("第一章  第一节  错1题", ((TextView) chapters.getChildAt(0)).getText().toString());
        assertEquals("得分：0.0分", ((TextView) practice.findViewById(R.id.execise_result_score)).getText().toString());
    }

    @Test
    public void anUnreadableChapterReplyLeavesThePracticeResultOpen() throws Exception {
        open("startExecise", "test");
        ExeciseResultActivity practice = Robolectric.buildActivity(ExeciseResultActivity.class,
                new Intent().putExtra("questionInfo", activity.questionInfo)).setup().get();
        // Sends the unreadable chapter reply straight to the practice result's handler.
        new ExerciseResultHandler(practice).obtainMessage(1, "error").sendToTarget();
        idle(10);
        assertFalse(practice.isFinishing());
    }

    @Test
    public void collectingAQuestionAndTakingItBack() throws Exception {
        open("startTest", "test");
        // The collect image toggles: the first tap adds q1 to userCollects and the second removes
        // it.
        activity.collectImage.performClick();
        ServerWait.until(() -> "收藏成功...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Store.where("userCollects", "questionId", "q1").size());
        activity.collectImage.performClick();
        ServerWait.until(() -> "取消收藏成功...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.where("userCollects", "questionId", "q1").isEmpty());
    }

    @Test
    public void theAnswerAndTheNoteShowOnTheirPageOnly() throws Exception {
        open("startTest", "test");
        activity.answerText.performClick();
        assertEquals("取消查看", activity.answerText.getText().toString());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.start_test_answer_ll).getVisibility());
        // The shown answer belongs to one page: page 1 keeps its answer hidden and the label goes
        // back to "答案".
        activity.viewPager.setCurrentItem(1);
        assertEquals("答案", activity.answerText.getText().toString());
        assertEquals(View.GONE, page(1).findViewById(R.id.start_test_answer_ll).getVisibility());
        activity.viewPager.setCurrentItem(0);
        assertEquals("取消查看", activity.answerText.getText().toString());
        // The title-bar button opens a report screen for the question now showing.
        activity.findViewById(R.id.textview_title_right).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("q1", ((cn.miteren.bean.Questions) report.getSerializableExtra("questions")).ID);
    }

    @Test
    public void aGuestIsAskedToLogInForTheResult() throws Exception {
        open("startTest", "");
        // Jumps to the last page without animation so that the drag goes past the end.
        activity.viewPager.setCurrentItem(2, false);
        pullPastTheEnd(activity.viewPager);
        // A guest gets a login prompt rather than the submit dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("登录后可查看测试结果\n是否登录",
                ((TextView) prompt.findViewById(R.id.login_dialog_content)).getText().toString());
    }

    @Test
    public void leavingKeepsTheRecordToContinue() throws Exception {
        open("startTest", "test");
        choose(1);
        idle(400);
        // The back key asks first, and confirming saves the progress before the screen finishes.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerWait.until(() -> activity.isFinishing());
        Map<String, Object> record = Store.find("paperHistory", "username", "test");
        // The saved record keeps lastIndex "2", status "0" and q1's answer B.
        assertEquals("2", Store.text(record, "lastIndex"));
        assertEquals("0", Store.text(record, "status"));
        assertEquals("B", ((Map<?, ?>) record.get("answers")).get("q1"));
    }
}
