/*
 * Checks NengliPingguDetailsActivity for one subject against the seeded backend, using
 * NengliPingguActivityTest's helpers. open passes the subject id and name in a Bundle; the
 * preferences hold a different subjectId, so figures matching s1 show that the screen follows its
 * extras. The chapter tree is kept as a flat list, treeItems: tapping a parent inserts its
 * children right below it, tapping it again removes them, and tapping a leaf changes nothing. A
 * subject without answers, or one the server does not know, shows a toast while the layout still
 * becomes visible.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.NengliPingguActivityTest.text;
import static cn.miteren.activity.NengliPingguActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One subject: its figures, the recommended course and the chapter tree that expands and collapses. */
@RunWith(RobolectricTestRunner.class)
public class NengliPingguDetailsActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", NengliPingguActivityTest.EXAM);
        // the subject picked elsewhere in the app; the screen shows the one it was opened for
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s2");
    }

    /** Started as SubjectItemClickListener starts it. */
    private NengliPingguDetailsActivity open(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        bundle.putString("Name", name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NengliPingguDetailsActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(NengliPingguDetailsActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper first so the list reflects the latest expand or collapse, then reads
     * the row as its name, a space and its count text.
     */
    private static String row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.getChildAt(position), R.id.kaodian_sign) + " " + text(list.getChildAt(position), R.id.testpoint_count);
    }

    @Test
    public void showsFiguresCourseAndATreeThatExpandsAndCollapses() throws Exception {
        final NengliPingguDetailsActivity activity = open("s1", "科目一");
        final ListView list = (ListView) activity.findViewById(R.id.nengli_list);
        // Three conditions, since the tree, the recommended course and the predicted score each
        // arrive separately.
        waitFor(() -> activity.treeItems.size() == 2 && activity.recommendLayout.getVisibility() == View.VISIBLE
                && activity.predictView.length() > 0);

        assertEquals("科目一", text(activity, R.id.textview_title_bar));
        assertEquals("33", text(activity, R.id.yucefen));
        assertEquals("不及格", text(activity, R.id.tv_detaild_bjg));
        assertEquals("67%", text(activity, R.id.ability_details_zhengque));
        // rank by answers given and by right rate among test (3 answers, 67%) and lisi (1, 100%)
        assertEquals("1 2 2 84", text(activity, R.id.tv_detailming_num) + " " + text(activity, R.id.tv_detailpjdtnum)
                + " " + text(activity, R.id.tv_detaildtlnum) + " " + text(activity, R.id.tv_detailpjdtlnum));
        // The recommended course line combines the answer count, 3, with the predicted score, 33.
        assertEquals("科目一精讲课", text(activity, R.id.ability_details_tuijian1));
        assertEquals("已答3题，预测得分33分", text(activity, R.id.ability_details_tuijianname));

        // Each row shows two figures, and the progress bar takes the first: 2 for 第一章.
        assertEquals("第一章 2/2", row(list, 0));
        assertEquals("第二章 0/1", row(list, 1));
        assertEquals(2, ((ProgressBar) list.getChildAt(0).findViewById(R.id.testpoint_pb)).getProgress());
        // Tapping 第一章 inserts its two children after it, 2 rows becoming 4 and 第二章 moving from
        // position 1 to 3; tapping 第二章 adds its one child at 4, and tapping 第一章 again removes its
        // two, leaving 3 rows with 第二章 back at 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("第一节 1/1", row(list, 1));
        assertEquals("第二章 0/1", row(list, 3));
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("第一节 0/1", row(list, 4));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("第二章 0/1", row(list, 1));
        // a leaf does nothing
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(3, list.getAdapter().getCount());

        activity.findViewById(R.id.ability_details_tuijianll).performClick();
        // The course page starts through the application context, as it does on the overview
        // screen.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.miteren.activity.SelfExamCourseDetailActivity", page.getComponent().getClassName());
        assertEquals("p3", page.getStringExtra("productId"));
    }

    @Test
    public void aSubjectWithoutAnswersCoversTheFiguresAndStillShowsItsTree() throws Exception {
        final NengliPingguDetailsActivity activity = open("s2", "科目二");
        // s2 has one chapter and no answers, so the wait covers both the tree and the visible
        // layout.
        waitFor(() -> activity.treeItems.size() == 1 && activity.rootLayout.getVisibility() == View.VISIBLE);

        // With no answers a toast is shown, yet the tree still lists its one chapter, with a count
        // of 0/0.
        assertEquals("暂无答题记录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一章 0/0", row((ListView) activity.findViewById(R.id.nengli_list), 0));
    }

    @Test
    public void anUnknownSubjectShowsTheServersMessage() throws Exception {
        final NengliPingguDetailsActivity activity = open("s9", "科目九");
        // For an unknown subject the server's 没有该科目 is shown and the layout still appears, with an
        // empty tree and the point label hidden.
        waitFor(() -> activity.rootLayout.getVisibility() == View.VISIBLE && "没有该科目".equals(ShadowToast.getTextOfLatestToast())
                && activity.recommendLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.treeItems.size());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_detaildkaodian).getVisibility());
    }
}
