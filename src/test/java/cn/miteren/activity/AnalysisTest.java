/*
 * Checks the analysis part of the practice screen and the note editor it opens. q1 fetches
 * question q1 from Backend and parses it with Gson into the bean the screen takes; practise starts
 * StartTestAllActivity with it and clicks the answer text. The tests then reach the analysis page
 * as fragment 0 and its text and video tabs as that page's child fragments 0 and 1. Notes are read
 * from and written back to Store's questionAnalyses records.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.fragment.TextAnaynisFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A question's analysis tabs: users' analyses, the user's own note written and changed, the video. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "test");
    }

    private static GetExeciseAllTest q1() throws Exception {
        // Posts a query naming question q1 and user test, and parses the reply into
        // GetExeciseAllTest, so the screen gets the object it would get from the server.
        return new Gson().fromJson(ServerWait.post("http://api.example/api/UserError/GetPageQuestion",
                "{\"Data\":{\"Query\":{\"QuestionID\":\"q1\",\"Username\":\"test\"}}}"), GetExeciseAllTest.class);
    }

    private static StartTestAllActivity practise(GetExeciseAllTest test) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartTestAllActivity.class).putExtra("type", "2")
                .putExtra("test", test);
        // The activity is made visible before the answer text is clicked, and the tests read the
        // page's fragments only after that click.
        StartTestAllActivity activity = Robolectric.buildActivity(StartTestAllActivity.class, intent).setup().visible().get();
        activity.answerText.performClick();
        return activity;
    }

    @Test
    public void theVideoTabLoadsTheQuestionsVideo() throws Exception {
        GetExeciseAllTest test = q1();
        // The question carries a video start time, and the video tab is shown for it.
        assertEquals(30, test.Data.get(0).VideoBeginTime);
        Fragment page = practise(test).getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.video_anay_rb).getVisibility());
        Fragment text = page.getChildFragmentManager().getFragments().get(0);
        Fragment video = page.getChildFragmentManager().getFragments().get(1);
        ((RadioButton) page.getView().findViewById(R.id.video_anay_rb)).setChecked(true);
        // Both tab fragments stay added and checking a radio button hides the other one, so
        // isHidden is checked instead of whether the fragment was removed.
        assertTrue(text.isHidden());
        // Once the video tab is chosen, its play container holds exactly one child view.
        assertEquals(1, ((ViewGroup) video.getView().findViewById(R.id.video_analy_play)).getChildCount());
        ((RadioButton) page.getView().findViewById(R.id.text_anay_rb)).setChecked(true);
        assertTrue(video.isHidden());
    }

    @Test
    public void theAnalysisTabListsNotesAndOpensTheUsersOwn() throws Exception {
        StartTestAllActivity activity = practise(q1());
        TextAnaynisFragment analysis = (TextAnaynisFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        ListView all = (ListView) analysis.getView().findViewById(R.id.all_analy_lvm);
        ListView hot = (ListView) analysis.getView().findViewById(R.id.hot_analy_lvm);
        // Both lists fill asynchronously: two analyses in all and one hot one, and because there
        // are analyses the no-note view is GONE.
        ServerWait.until(() -> all.getAdapter().getCount() == 2 && hot.getAdapter().getCount() == 1);
        assertEquals(View.GONE, analysis.getView().findViewById(R.id.analy_nonote).getVisibility());
        analysis.getView().findViewById(R.id.text_analy_note).performClick();
        Intent own = shadowOf(activity).getNextStartedActivity();
        // The user already has note an2, so the note button opens the editor with its id, and the
        // editor shows its saved text.
        assertEquals("an2", own.getStringExtra("userPreID"));

        OwnAnalysisActivity note = Robolectric.buildActivity(OwnAnalysisActivity.class, own).setup().get();
        EditText input = (EditText) note.findViewById(R.id.own_analysis_input);
        assertEquals("注意第二项的条件。", input.getText().toString());
        input.setText("第二项要看条件。");
        note.findViewById(R.id.own_analysis_submit).performClick();
        ServerWait.until(note::isFinishing);
        // A changed note is written to Store under the same id, and the editor finishes with
        // result code 77.
        assertEquals(77, shadowOf(note).getResultCode());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("第二项要看条件。", Store.find("questionAnalyses", "id", "an2").get("content"));
    }

    @Test
    public void aNewNoteNeedsText() throws Exception {
        // Without a userPreID and with only questionID q3, the editor writes a new note: an empty
        // submit is refused with a toast and nothing is sent, and the second submit creates a
        // record whose questionId is q3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnAnalysisActivity.class).putExtra("questionID", "q3");
        OwnAnalysisActivity note = Robolectric.buildActivity(OwnAnalysisActivity.class, intent).setup().get();
        note.findViewById(R.id.own_analysis_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.own_analysis_input)).setText("丁项与事实不符。");
        note.findViewById(R.id.own_analysis_submit).performClick();
        ServerWait.until(note::isFinishing);
        assertTrue(Store.find("questionAnalyses", "questionId", "q3").get("content").equals("丁项与事实不符。"));
    }
}
