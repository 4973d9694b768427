/*
 * Covers SelectExamActivity and ActivityMajorSelect. SelectExamActivity loads two exam categories
 * and the exams of the current one. It saves the app configuration (sign, WXAppID and a
 * customer-service page), the chosen category position and the picked examId to SpUtil.
 * ActivityMajorSelect lists the majors for the stored examId, marks the current one, and on a
 * click stores the new id and finishes. XuebiRechargerActivity later reads the saved
 * configuration. StudyTests supplies the setup, the waits and the row helpers.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import cn.miteren.zhuntiku.StudyTests;

import static cn.miteren.zhuntiku.StudyTests.tapRow;
import static cn.miteren.zhuntiku.StudyTests.text;
import static cn.miteren.zhuntiku.StudyTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the exam (SelectExamActivity) and the self-study major (ActivityMajorSelect). */
@RunWith(RobolectricTestRunner.class)
public class ExamChoiceTest {

    @Before
    public void setUp() {
        StudyTests.setUp("test");
    }

    /** Lets late answers and pending layout run before the next test starts. */
    @After
    public void tearDown() throws Exception {
        cn.miteren.zhuntiku.StudyTests.settle();
    }

    private static Object get(String key) {
        // The default's type decides how the value is read: 0 for keys ending in Position, which
        // hold ints, and "" for the others.
        return SpUtil.get(RuntimeEnvironment.getApplication(), key, key.endsWith("Position") ? (Object) 0 : "");
    }

    @Test
    public void examChoiceKeepsTheConfigurationAndStoresThePickedExam() throws Exception {
        SelectExamActivity screen = Robolectric.buildActivity(SelectExamActivity.class).setup().get();
        // Two categories mark the end of loading; the configuration is already saved by then.
        waitFor(() -> screen.categoryAdapter.getCount() == 2);
        assertEquals("zhuntiku", get("sign"));
        assertEquals("wxstub0000000001", get("WXAppID"));
        // The first category, shown by default, has one exam.
        assertEquals(1, screen.childAdapter.getCount());
        ListView categories = (ListView) screen.findViewById(R.id.select_exam_left_lv);
        tapRow(categories, 1);
        // Tapping category row 1 saves position 1 and fills the right list with its two exams.
        assertEquals(1, get("ExamCateGoryPosition"));
        ListView exams = (ListView) screen.findViewById(R.id.select_exam_right_lv);
        assertEquals(2, exams.getAdapter().getCount());
        assertEquals("行政管理(专科)", text(exams.getAdapter().getView(1, null, exams), R.id.select_exam_right));
        tapRow(exams, 1);
        // Picking exam row 1 stores its id zk2 and closes the screen.
        assertEquals("zk2", get("examId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCustomerServicePageIsKeptWithTheConfiguration() throws Exception {
        SelectExamActivity screen = Robolectric.buildActivity(SelectExamActivity.class).setup().get();
        waitFor(() -> screen.categoryAdapter.getCount() == 2);
        XuebiRechargerActivity recharge = Robolectric.buildActivity(XuebiRechargerActivity.class, new Intent()).setup().get();
        // The recharge screen's customer-service button opens the page URL saved when the exam
        // screen loaded.
        recharge.findViewById(R.id.tv_recha_kefu).performClick();
        assertEquals("http://m.quiz-app.example/kefu", shadowOf(recharge).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void savedCategoryIsShownWhenTheScreenOpensAgain() throws Exception {
        // A saved position of 1 makes the screen open on the second category, whose first exam is
        // zk1.
        SpUtil.put(RuntimeEnvironment.getApplication(), "ExamCateGoryPosition", 1);
        SelectExamActivity screen = Robolectric.buildActivity(SelectExamActivity.class).setup().get();
        waitFor(() -> screen.categoryAdapter.getCount() == 2);
        assertEquals("zk1", screen.childList.get(0).Id);
    }

    @Test
    public void majorChoiceMarksTheCurrentMajorAndStoresThePickedOne() throws Exception {
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "zk1");
        ActivityController<ActivityMajorSelect> controller = Robolectric.buildActivity(ActivityMajorSelect.class).setup();
        ActivityMajorSelect screen = controller.get();
        // Waits for both the list and the current-major mark; zk1 is at index 0.
        waitFor(() -> screen.listAdapter.getCount() == 2 && screen.selectedIndex == 0);
        ListView majors = (ListView) screen.findViewById(R.id.major_list_lv);
        // getView with a null convertView builds a fresh row without needing layout.
        View second = majors.getAdapter().getView(1, null, majors);
        assertEquals(View.VISIBLE, majors.getAdapter().getView(0, null, majors).findViewById(R.id.item_major_check).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.item_major_check).getVisibility());
        second.performClick();
        waitFor(screen::isFinishing);
        assertEquals("zk2", get("examId"));
        // Destroys the screen so late replies find it closed before tearDown settles.
        controller.pause().stop().destroy();
    }
}
