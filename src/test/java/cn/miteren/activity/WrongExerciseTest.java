/*
 * Covers the screen listing wrong, collected and noted questions by chapter, its category screen
 * and the practice screen it starts. Everything runs against the Backend with a reset Store and a
 * signed-in user on subject s1. Helpers open the list, click a row's action button and pop the
 * intent it starts, and several tests build the practice activity from that very intent to carry
 * the flow on. Rows inside ExpandableListView are reached by child index after layout, so row
 * numbers count group and child rows as drawn. Waits on getChildCount cover rows that arrive after
 * a group is expanded.
 */
package cn.miteren.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.fragment.TextAnaynisFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Wrong, collected and noted questions by chapter, and their practice (user test: q1, q2 wrong; q3 collected; q1 noted). */
@RunWith(RobolectricTestRunner.class)
public class WrongExerciseTest {

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        // User and subject go into SpUtil before any screen is built, so the lists below are this
        // user's for subject s1.
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s1");
    }

    /**
     * A null type opens the wrong-question list; "note" opens the noted questions.
     */
    private WrongExeciseActivity list(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrongExeciseActivity.class).putExtra("type", type);
        // visible() attaches the window so the list is laid out and getChildAt can reach its rows.
        WrongExeciseActivity activity = Robolectric.buildActivity(WrongExeciseActivity.class, intent).setup().visible().get();
        ExpandableListView chapters = (ExpandableListView) activity.findViewById(R.id.wrong_elv);
        // Returns once at least one chapter row is drawn; rows under an expanded group need their
        // own wait.
        ServerWait.until(() -> chapters.getChildCount() > 0);
        return activity;
    }

    private Intent practice(WrongExeciseActivity activity, int row) throws Exception {
        ExpandableListView chapters = (ExpandableListView) activity.findViewById(R.id.wrong_elv);
        // row is the index among drawn rows, groups and children alike.
        chapters.getChildAt(row).findViewById(R.id.wrong_do).performClick();
        ServerWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aChaptersWrongQuestionsArePractised() throws Exception {
        WrongExeciseActivity activity = list(null);
        ExpandableListView chapters = (ExpandableListView) activity.findViewById(R.id.wrong_elv);
        assertEquals("2道", ((TextView) chapters.getChildAt(0).findViewById(R.id.wrong_count)).getText().toString());
        chapters.expandGroup(0);
        // Drawn rows must reach three, and index 2, the second row under group 0, is the second
        // section.
        ServerWait.until(() -> chapters.getChildCount() == 3);
        assertEquals("第二节", ((TextView) chapters.getChildAt(2).findViewById(R.id.wrong_exe_sign)).getText().toString());
        Intent start = practice(activity, 0);
        // Practising wrong questions sends type "2"; the noted list below sends "8".
        assertEquals("2", start.getStringExtra("type"));

        // The practice screen is built from the popped intent, so it gets exactly the extras the
        // list sent.
        StartTestAllActivity test = Robolectric.buildActivity(StartTestAllActivity.class, start).setup().visible().get();
        assertEquals("错题练习", ((TextView) test.findViewById(R.id.textview_title_bar)).getText().toString());
        ListView options = (ListView) test.findViewById(R.id.start_test_choices);
        // Choosing option 1 on the first question moves the pager on after a delay; 600 ms of
        // looper time covers it, after which currentPosition is 1.
        options.performItemClick(options.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, test.currentPosition);
        assertEquals("答题卡 1/2", ((TextView) test.findViewById(R.id.test_all_card)).getText().toString());

        // answerText opens the analysis, which sits as child fragment 0 inside the activity's
        // second fragment; its text arrives from the Backend after the view exists, so the wait
        // checks both.
        test.answerText.performClick();
        TextAnaynisFragment analysis = (TextAnaynisFragment) test.getSupportFragmentManager().getFragments().get(1)
                .getChildFragmentManager().getFragments().get(0);
        ServerWait.until(() -> analysis.getView().findViewById(R.id.official_analy_tv) != null
                && "A 与 C 正确。".equals(((TextView) analysis.getView().findViewById(R.id.official_analy_tv)).getText().toString()));
    }

    /**
     * page is the index in the activity's fragment list, used here as the pager page; option is
     * both the row index and the clicked position.
     */
    private static void tap(StartTestAllActivity test, int page, int option) {
        ListView options = (ListView) test.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.start_test_choices);
        options.performItemClick(options.getChildAt(option), option, option);
    }

    @Test
    public void theResultCountsRightAndWrongAnswers() throws Exception {
        // The practice screen starts from the first chapter row's intent, so it holds that
        // chapter's two wrong questions.
        StartTestAllActivity test = Robolectric.buildActivity(StartTestAllActivity.class, practice(list(null), 0))
                .setup().visible().get();
        android.widget.GridView card = (android.widget.GridView) test.findViewById(R.id.test_all_card_gv);
        tap(test, 0, 0);
        // The answer card jumps straight to a question by position, with a null view.
        card.performItemClick(null, 1, 1);
        // Four taps on the second question's options follow, then a trip to question 1 and back
        // and two taps on option 1. The expected message fixes how this sequence scores: one
        // right, one wrong, none unanswered. Changing a tap changes the message.
        for (int option : new int[]{0, 3, 2, 3}) {
            tap(test, 1, option);
        }
        card.performItemClick(null, 0, 0);
        card.performItemClick(null, 1, 1);
        tap(test, 1, 1);
        tap(test, 1, 1);
        // Swiping past the last page, as StartTestActivityTest does, brings up the result dialog.
        StartTestActivityTest.pullPastTheEnd(test.viewPager);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("答对1题，答错1题，未答0题", shadowOf(result).getMessage().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper is idled
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(test.isFinishing());
    }

    @Test
    public void aVisitorIsOfferedAnAccountBeforeTheWrongQuestions() throws Exception {
        // The exam selection screen is opened and left to load its two categories before the
        // visitor flag is set.
        SelectExamActivity config = Robolectric.buildActivity(SelectExamActivity.class).setup().get();
        ServerWait.until(() -> config.categoryAdapter.getCount() == 2);
        // With IsVisitor true, the practice button must show a ViewDialog instead of starting the
        // practice at once.
        SpUtil.put(RuntimeEnvironment.getApplication(), "IsVisitor", true);
        WrongExeciseActivity activity = list(null);
        ExpandableListView chapters = (ExpandableListView) activity.findViewById(R.id.wrong_elv);
        chapters.getChildAt(0).findViewById(R.id.wrong_do).performClick();
        ServerWait.until(() -> ShadowDialog.getLatestDialog() instanceof cn.miteren.view.ViewDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Nothing starts while the prompt is up.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        // Closing the prompt with its close image still goes on to the practice screen.
        prompt.findViewById(R.id.img_delectprompt).performClick();
        ServerWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StartTestAllActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notedQuestionsAreLookedAt() throws Exception {
        WrongExeciseActivity activity = list("note");
        ExpandableListView chapters = (ExpandableListView) activity.findViewById(R.id.wrong_elv);
        assertEquals("查看", ((TextView) chapters.getChildAt(0).findViewById(R.id.wrong_do)).getText().toString());
        assertEquals("1道", ((TextView) chapters.getChildAt(0).findViewById(R.id.wrong_count)).getText().toString());
        Intent start = practice(activity, 0);
        // Type "8" opens the noted questions to look at, and the test extra lists them starting
        // with q1.
        assertEquals("8", start.getStringExtra("type"));
        assertEquals("q1", ((GetExeciseAllTest) start.getSerializableExtra("test")).Data.get(0).ID);
    }

    /** The wrong list's 分类 screen. */
    private WrongExeciseChangeDetailActivity categories() throws Exception {
        // The category screen shows the subject name as its title, so the name is stored first.
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectName", "科目一");
        WrongExeciseActivity list = list(null);
        // The title bar's right button opens the categories, and that screen is built from the
        // intent the button starts.
        list.findViewById(R.id.textview_title_right).performClick();
        return Robolectric.buildActivity(WrongExeciseChangeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
    }

    /** The question the row's 练习 opens first. */
    private static String practised(android.app.Activity activity, ExpandableListView rows, int row) throws Exception {
        // The intent is popped, so the next call sees only a later start.
        rows.getChildAt(row).findViewById(R.id.wrong_do).performClick();
        ServerWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return ((GetExeciseAllTest) shadowOf(activity).getNextStartedActivity().getSerializableExtra("test")).Data.get(0).ID;
    }

    @Test
    public void theWrongListOpensItsCategoriesWhoseGroupsCountTheirWrongQuestions() throws Exception {
        WrongExeciseChangeDetailActivity activity = categories();
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.wrong_detail_elv);
        assertEquals("科目一", ((TextView) activity.findViewById(R.id.textview_title_bar)).getText().toString());
        assertEquals("第一章", ((TextView) groups.getChildAt(0).findViewById(R.id.wrong_exe_sign)).getText().toString());
        groups.expandGroup(0);
        // Expanding marks the group as loaded at once, before its rows come back; the rows are
        // awaited afterwards.
        assertTrue(activity.adapter.adapterNeedSelectedInfo.get(0).isHasLoaded());
        ServerWait.until(() -> groups.getChildCount() == 3);
        assertEquals("第二节", ((TextView) groups.getChildAt(2).findViewById(R.id.wrong_exe_sign)).getText().toString());
        assertEquals("1道", ((TextView) groups.getChildAt(2).findViewById(R.id.wrong_count)).getText().toString());
        // Section two of chapter one holds one wrong question, and its practice opens q2.
        assertEquals("q2", practised(activity, groups, 2));
    }

    @Test
    public void aCategoryOpenedAgainShowsItsOwnRows() throws Exception {
        // The extra wrong question q3 raises the drawn rows after expanding group 0 from three to
        // four.
        Store.add("userErrors", Backend.obj("id", "e9", "username", "test", "questionId", "q3"));
        WrongExeciseChangeDetailActivity activity = categories();
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.wrong_detail_elv);
        groups.expandGroup(0);
        ServerWait.until(() -> groups.getChildCount() == 4);
        groups.expandGroup(1);
        // Expanding group 1 leaves three drawn rows, and row 2 must open q3.
        ServerWait.until(() -> groups.getChildCount() == 3);
        assertEquals("q3", practised(activity, groups, 2));
        groups.expandGroup(0);
        // Expanding group 0 again must bring back its own rows, with row 2 the second section
        // opening q2, not data left over from group 1.
        ServerWait.until(() -> groups.getChildCount() == 4);
        assertEquals("第二节", ((TextView) groups.getChildAt(2).findViewById(R.id.wrong_exe_sign)).getText().toString());
        assertEquals("q2", practised(activity, groups, 2));
    }
}
