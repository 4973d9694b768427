/*
 * Drives SelfExamPointTestActivity, which lists the chapters of the current subject and shows a
 * buy bar for its course when the user has not bought it. show builds the screen and waits for
 * rows and the end of loading. open signs in first. The second-course cases seed Store with a
 * chapter linked to product p5 before showing the screen. They then check that a section under
 * that chapter opens or joins p5 rather than p3. Picking another subject goes straight through
 * SelfExamPointSelectListener and reloads the list, or shows the empty state.
 */
package cn.miteren.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.SelfExamTests.title;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exam-point practice: the first subject's points, buying its course, and another subject picked. */
@RunWith(RobolectricTestRunner.class)
public class SelfExamPointTestActivityTest {
    private SelfExamPointTestActivity activity;
    private RecyclerView list;

    private void open(String username) throws Exception {
        SelfExamTests.signIn(username);
        // Sign-in comes first because show triggers loading, which depends on the user.
        show();
    }

    private void show() throws Exception {
        activity = Robolectric.buildActivity(SelfExamPointTestActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.self_point_rcv);
        // The list is ready only when it has rows and the loading helper is closed.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !activity.loadingHelper.isShowing());
    }

    @Test
    public void showsTheFirstSubjectsPointsAndBuysItsCourse() throws Exception {
        open("test");
        assertEquals("科目一", activity.titleView.getText().toString());
        // Subject s1 starts with two chapter rows, 第一章 and 第二章, and test sees the buy bar with
        // p3's prices.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("第一章", title(list, 0));
        assertEquals(View.VISIBLE, activity.testLayout.getVisibility());
        assertEquals("现价¥198.0", activity.currentPriceView.getText().toString());
        assertEquals("原价¥298.0", activity.totalPriceView.getText().toString());

        activity.findViewById(R.id.self_point_buy).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Buying puts p3, the first course of the subject, in test's cart before the cart list
        // opens.
        assertEquals("p3", Store.find("carts", "username", "test").get("productId"));
    }

    /** The second course (p5) of the first subject gets a chapter c9 with a section x9; the user is test. */
    private void addSecondCoursesSection() throws Exception {
        SelfExamTests.signIn("test");
        // c9 joins subject s1 as a third chapter, and linking it to p5's chapter list ties its
        // section x9 to that course.
        Store.add("chapters", Backend.obj("id", "c9", "subjectId", "s1", "name", "第三章"));
        Store.add("sections", Backend.obj("id", "x9", "chapterId", "c9", "name", "第一节"));
        Store.find("selfCourses", "productId", "p5").put("chapters", java.util.Collections.singletonList("c9"));
    }

    /** Taps the status icon of the second course's section. */
    private void tapSecondCoursesSection() throws Exception {
        show();
        // The bar still shows p3's price, so the seeded chapter does not change which course the
        // bar sells.
        assertEquals("现价¥198.0", activity.currentPriceView.getText().toString());
        // The seeded chapter is the third row, index 2; expanding it puts x9 at index 3.
        SelfExamTests.row(list, 2).findViewById(R.id.record_item_layout).performClick();
        SelfExamTests.row(list, 3).findViewById(R.id.record_status_iv).performClick();
    }

    @Test
    public void aSectionOfTheSecondCourseOpensWithItsOwnCourse() throws Exception {
        addSecondCoursesSection();
        // A purchase of p5 lets x9 open directly, and the started section carries p5 rather than
        // the bar's p3.
        Store.add("purchases", Backend.obj("username", "test", "productId", "p5"));
        tapSecondCoursesSection();
        android.content.Intent section = shadowOf(activity).getNextStartedActivity();
        assertEquals("x9", section.getStringExtra("SectionId"));
        assertEquals("p5", section.getStringExtra("ProductsId"));
    }

    @Test
    public void aJoinOnlySectionOfTheSecondCourseJoinsThatCourse() throws Exception {
        addSecondCoursesSection();
        // lock 3 makes x9 open only by joining, so the tap brings the join dialog, and submitting
        // it carts p5.
        Store.add("selfSections", Backend.obj("id", "x9", "lock", 3, "content", ""));
        tapSecondCoursesSection();
        waitFor(() -> activity.loginDialog.isShowing());
        activity.loginDialog.findViewById(R.id.login_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("p5", Store.find("carts", "username", "test").get("productId"));
    }

    @Test
    public void theTitleOpensAndClosesTheSubjectPopup() throws Exception {
        open("test");
        activity.titleView.performClick();
        assertTrue(activity.subjectPopup.isShowing());
        // The title toggles the subject popup: a second click closes what the first opened.
        activity.titleView.performClick();
        assertFalse(activity.subjectPopup.isShowing());
    }

    @Test
    public void aBoughtCourseHasNoBuyBar() throws Exception {
        open("lisi");
        // lisi has bought the course, so the buy bar stays hidden.
        assertEquals(View.GONE, activity.testLayout.getVisibility());
    }

    @Test
    public void anotherSubjectPickedReloadsItsPoints() throws Exception {
        open("test");
        // Calls the selection handler directly with the subject name and id, standing in for a
        // pick in the popup.
        new SelfExamPointSelectListener(activity).onItemSelectClick("科目二", "s2", 1, "", "", 0);
        // s2 has a single chapter, so one row with loading finished means the new subject's list
        // is in.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && !activity.loadingHelper.isShowing());
        assertEquals("科目二", activity.titleView.getText().toString());
        assertEquals("第一章", title(list, 0));

        new SelfExamPointSelectListener(activity).onItemSelectClick("科目三", "s3", 1, "", "", 0);
        // s3 has no courses, so the empty view shows with a toast and the buy bar is hidden.
        waitFor(() -> activity.noDataView.getVisibility() == View.VISIBLE);
        assertEquals("暂无课程", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.testLayout.getVisibility());
    }
}
