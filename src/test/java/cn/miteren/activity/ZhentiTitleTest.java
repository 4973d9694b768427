/*
 * Drives the two subject-choosing screens under Robolectric, passing subject names and ids as
 * matching lists in the intent. For Activity_ZhentiTitle, the tests tick and untick rows in its
 * ListView, then leave with Back or the title's right button. They read the ticked ids back from
 * SpUtil under "userKemuId" to check the saved order, the at-least-one rule, and that rows out of
 * view or recycled keep their state. For Activity_ZhentiTitle_Children, the tests pass a
 * GetSubjectsId parsed from JSON, click a group and then a child, and read the chosen ids from the
 * SpKey entries. Whatever a test stores in SpUtil before building the activity is the state the
 * screen opens with.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.miteren.bean.GetSubjectsId;
import com.google.gson.Gson;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpKey;
import cn.miteren.utils.SpUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the exam's subjects: several ticked, or one from a group. */
@RunWith(RobolectricTestRunner.class)
public class ZhentiTitleTest {

    /**
     * Names and ids are matched by index, so the fourth row is named 科目四 and has id "s4".
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putStringArrayListExtra("subjectName", new ArrayList<String>(Arrays.asList("科目一", "科目二", "科目三", "科目四")))
                .putStringArrayListExtra("subjectId", new ArrayList<String>(Arrays.asList("s1", "s2", "s3", "s4")));
    }

    /**
     * With nothing saved, the screen opens with rows 0 to 2 ticked, and the check on row 2
     * confirms the third. Clicking row 0 drops s1 and clicking row 3 adds s4. Back then saves s2,
     * s3, s4 in list order, not in click order, and closes the screen.
     */
    @Test
    public void theFirstThreeAreTickedAndTheTickedOnesAreSavedInListOrder() {
        Activity_ZhentiTitle activity = Robolectric.buildActivity(Activity_ZhentiTitle.class, intent(Activity_ZhentiTitle.class))
                .setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.kemu_lv);
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.kumutype_cb)).isChecked());
        list.getChildAt(0).performClick();
        list.getChildAt(3).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Arrays.asList("s2", "s3", "s4"), SpUtil.getList(activity, "userKemuId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atLeastOneIsKept() {
        // Seeds the saved list with s2 alone, so only row 1 opens ticked, and clicking it would
        // leave nothing chosen.
        SpUtil.add("s2", RuntimeEnvironment.getApplication(), "userKemuId");
        Activity_ZhentiTitle activity = Robolectric.buildActivity(Activity_ZhentiTitle.class, intent(Activity_ZhentiTitle.class))
                .setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.kemu_lv);
        list.getChildAt(1).performClick();
        // Confirming with nothing ticked is refused with a toast, and the stored list keeps its
        // single id.
        activity.findViewById(R.id.textview_title_right).performClick();
        assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("s2"), SpUtil.getList(activity, "userKemuId"));
    }

    /**
     * Twenty subjects, s1 to s20, so the later rows are never laid out as children of the
     * ListView.
     */
    private static Intent twentySubjects() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 1; i <= 20; i++) {
            names.add("科目" + i);
            ids.add("s" + i);
        }
        return new Intent(RuntimeEnvironment.getApplication(), Activity_ZhentiTitle.class)
                .putStringArrayListExtra("subjectName", names).putStringArrayListExtra("subjectId", ids);
    }

    /**
     * s20's row is never drawn, yet confirming must keep it. So the saved list can't be rebuilt
     * from the visible rows alone.
     */
    @Test
    public void aSavedSubjectBelowTheVisibleRowsStaysSaved() {
        SpUtil.add("s2", RuntimeEnvironment.getApplication(), "userKemuId");
        SpUtil.add("s20", RuntimeEnvironment.getApplication(), "userKemuId");
        Activity_ZhentiTitle activity = Robolectric.buildActivity(Activity_ZhentiTitle.class, twentySubjects()).setup().visible().get();
        activity.findViewById(R.id.textview_title_right).performClick();
        assertEquals(Arrays.asList("s2", "s20"), SpUtil.getList(activity, "userKemuId"));
    }

    /**
     * Unticks row 0 of the default three, then scrolls to the end and back so that row views get
     * recycled and rebound. Row 0 must still be unticked, and Back saves only s2 and s3.
     */
    @Test
    public void anUntickedRowStaysUntickedAfterScrollingAwayAndBack() {
        Activity_ZhentiTitle activity = Robolectric.buildActivity(Activity_ZhentiTitle.class, twentySubjects()).setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.kemu_lv);
        list.getChildAt(0).performClick();
        list.setSelection(19);
        // Running the main looper applies the layout queued by setSelection; without it,
        // getChildAt would still return the old rows.
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.kumutype_cb)).isChecked());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Arrays.asList("s2", "s3"), SpUtil.getList(activity, "userKemuId"));
    }

    /**
     * The parsed GetSubjectsId goes in under its class name as the extra key, next to the
     * four-subject lists from intent.
     */
    private static Activity_ZhentiTitle_Children children(String json) {
        Intent intent = intent(Activity_ZhentiTitle_Children.class)
                .putExtra(GetSubjectsId.class.getName(), new Gson().fromJson(json, GetSubjectsId.class));
        return Robolectric.buildActivity(Activity_ZhentiTitle_Children.class, intent).setup().visible().get();
    }

    /**
     * Clicking group g2 fills the second ListView with its one child once the looper has run.
     * Clicking that child stores g2 as the main subject and g2-c as the child subject, then
     * finishes the screen.
     */
    @Test
    public void aGroupsSubjectIsChosen() {
        Activity_ZhentiTitle_Children activity = children("{\"Message\":\"group\",\"Data\":["
                + "{\"ID\":\"g1\",\"Children\":[{\"ID\":\"g1-c\",\"Name\":\"子科目g1\"}]},"
                + "{\"ID\":\"g2\",\"Children\":[{\"ID\":\"g2-c\",\"Name\":\"子科目g2\"}]}]}");
        ListView groups = (ListView) activity.findViewById(R.id.item_zhenti_lv);
        groups.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView children = (ListView) activity.findViewById(R.id.item_zhenti_lv_children);
        assertEquals("子科目g2", ((TextView) children.getChildAt(0).findViewById(R.id.tv_kemu_title1)).getText().toString());
        children.getChildAt(0).performClick();
        assertEquals("g2", SpUtil.get(activity, SpKey.SP_ZHENTI_SELECTED_MAIN_KEMU_KEY, ""));
        assertEquals("g2-c", SpUtil.get(activity, SpKey.SP_ZHENTI_SELECTED_CHILD_KEMU_KEY, ""));
        assertTrue(activity.isFinishing());
    }

    /**
     * g1 has no Children key at all. Opening it after g2 must clear the child list to zero rows,
     * not keep g2's child or fail.
     */
    @Test
    public void aGroupWithoutSubjectsShowsNoneAndTheOtherGroupsStillOpen() {
        Activity_ZhentiTitle_Children activity = children("{\"Message\":\"group\",\"Data\":[{\"ID\":\"g1\"},"
                + "{\"ID\":\"g2\",\"Children\":[{\"ID\":\"g2-c\",\"Name\":\"子科目g2\"}]}]}");
        ListView groups = (ListView) activity.findViewById(R.id.item_zhenti_lv);
        ListView children = (ListView) activity.findViewById(R.id.item_zhenti_lv_children);
        groups.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("子科目g2", ((TextView) children.getChildAt(0).findViewById(R.id.tv_kemu_title1)).getText().toString());
        groups.getChildAt(0).performClick();
        assertEquals(0, children.getAdapter().getCount());
    }

    @Test
    public void anUngroupedSubjectIsChosen() {
        // Unlike the "group" cases, the rows here come from the intent's subject lists, so
        // clicking row 3 stores s4 as the main subject.
        Activity_ZhentiTitle_Children activity = children("{\"Message\":\"成功\",\"Data\":[{\"Children\":[]}]}");
        ListView list = (ListView) activity.findViewById(R.id.item_zhenti_lv);
        list.getChildAt(3).performClick();
        assertEquals("s4", SpUtil.get(activity, SpKey.SP_ZHENTI_SELECTED_MAIN_KEMU_KEY, ""));
    }
}
