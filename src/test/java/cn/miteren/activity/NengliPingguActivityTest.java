/*
 * Checks NengliPingguActivity, the ability overview for the exam id kept in preferences; its
 * waitFor and text helpers are shared with the details test. The screen fills a statistics list
 * and a row of recommended courses from the backend, so tests wait until both are in, or until
 * courseEmpty is 1, before asserting. Tapping a subject row opens NengliPingguDetailsActivity with
 * the subject's id and name, and tapping a course opens the course page or the player according to
 * its typeAction. An unknown exam id shows the server's message and an empty view whose button
 * leads to practice.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ability overview: statistics per subject, recommended courses, the drill-down and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class NengliPingguActivityTest {
    /**
     * The exam id placed in preferences before each test; the details test reuses it.
     */
    static final String EXAM = "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed";

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", EXAM);
    }

    /** Runs the main looper until the condition holds (answers come from the backend's threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of a 10 ms sleep and a main-looper idle, roughly five seconds;
        // callbacks posted from the backend's threads only run when the looper is idled. If the
        // condition still fails, the assert below reports "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, the root of the whole window, so any view in the activity can
     * be found.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void showsStatisticsAndCoursesAndOpensTheSubject() throws Exception {
        final NengliPingguActivity activity = Robolectric.buildActivity(NengliPingguActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ability_list);
        final ViewGroup courses = (ViewGroup) activity.findViewById(R.id.ability_llhs);
        waitFor(() -> list.getAdapter().getCount() == 1 && courses.getChildCount() == 2);
        // One more idle lets pending main-thread work finish so the list holds laid-out child rows
        // before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();

        // test answered q1 right twice and q2 wrong, of subject s1's three questions
        View row = list.getChildAt(0);
        assertEquals("科目一", text(row, R.id.ability_name));
        assertEquals("33", text(row, R.id.ability_fehshu));
        // 67% is 2 right answers out of 3, rounded; duiti shows the 2 and zongshu the 3.
        assertEquals("67%", text(row, R.id.ability_zhenqu));
        assertEquals("2", text(row, R.id.ability_duiti));
        assertEquals("3", text(row, R.id.ability_zongshu));
        assertEquals("为你推荐2门课程", text(activity, R.id.ability_miaoshu));
        assertEquals("科目一精讲课", text(courses.getChildAt(0), R.id.tv_ability_list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ability_num).getVisibility());

        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(NengliPingguDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("s1", details.getExtras().getString("ID"));
        assertEquals("科目一", details.getExtras().getString("Name"));

        // TypeAction 2 opens the course page, 1 the player
        courses.getChildAt(0).performClick();
        // The course page is started through the application context, so its intent is read from
        // the application's shadow and compared by class name string; the player below is started
        // from the activity.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.miteren.activity.SelfExamCourseDetailActivity", page.getComponent().getClassName());
        assertEquals("p3", page.getStringExtra("productId"));
        courses.getChildAt(1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("p4", player.getStringExtra("ProductsId"));
    }

    @Test
    public void statisticsStayWhenNoCourseIsRecommended() throws Exception {
        // Removing every product that has a typeAction leaves no course to recommend.
        Store.list("products").removeIf(p -> p.get("typeAction") != null);
        final NengliPingguActivity activity = Robolectric.buildActivity(NengliPingguActivity.class).setup().get();
        // Waits for both answers: courseEmpty at 1 and statistics held by the adapter.
        waitFor(() -> activity.courseEmpty == 1 && activity.adapter.statistics != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ability_num).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ability_nonum).getVisibility());
        // Only the course row hides; the statistics stay visible and the empty view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ability_hs).getVisibility());
    }

    @Test
    public void failedAnswersShowTheEmptyViewWhoseButtonGoesToPractice() throws Exception {
        // An exam id the server does not know makes the statistics request fail with the server's
        // message.
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "no-such-exam");
        final NengliPingguActivity activity = Robolectric.buildActivity(NengliPingguActivity.class).setup().get();
        waitFor(() -> activity.courseEmpty == 1 && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("没有该考试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ability_nonum).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ability_num).getVisibility());
        activity.findViewById(R.id.ability_godati).performClick();
        Intent practice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The practice screen is also started through the application context, so it is compared
        // by class name string.
        assertEquals("cn.miteren.activity.SelfExamPointTestActivity", practice.getComponent().getClassName());
    }
}
