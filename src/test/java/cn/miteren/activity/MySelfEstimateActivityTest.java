/*
 * Checks MySelfEstimateActivity's rating list and its submission against the in-memory backend.
 * open stores a username and passes item names and score item ids as comma-terminated lists paired
 * by position, so three rows appear and each rating is sent under its id. One account may submit
 * and the one that has not bought the course is refused by the server; an empty text is refused
 * before any loading starts.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.ReviewsWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySelfEstimateActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Resetting the store gives every test the same seeded data, so a comment stored by one
        // test cannot be counted in another.
        Store.reset();
    }

    /** Started as EstimateCourseFragment.jumpToEvaluate starts it. */
    private MySelfEstimateActivity open(String username) {
        // The username is stored before the activity is built, so it is already there when the
        // activity starts.
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", username);
        // Both lists end with a comma; three names and three ids give three rows, with si1 on the
        // first row and si3 on the last.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySelfEstimateActivity.class)
                .putExtra("starName", "内容质量,讲解水平,课程服务,").putExtra("classHourID", "p3")
                .putExtra("scoreItemID", "si1,si2,si3,").putExtra("type", 4);
        return Robolectric.buildActivity(MySelfEstimateActivity.class, intent).setup().get();
    }

    private static TextView row(MySelfEstimateActivity activity, int position, int id) {
        // getChildAt counts on-screen children; with all three rows visible, that index equals the
        // adapter position.
        return (TextView) ((ListView) activity.findViewById(R.id.evaluation_lv)).getChildAt(position).findViewById(id);
    }

    @Test
    public void starsRateEachItemAndTheReviewIsStored() throws Exception {
        MySelfEstimateActivity activity = open("lisi");
        ListView rows = (ListView) activity.findViewById(R.id.evaluation_lv);
        assertEquals(3, rows.getChildCount());
        assertEquals("讲解水平", row(activity, 1, R.id.evaluation_name_tv).getText().toString());
        // Rows start at the top rating: the untouched second row reads 力荐, and the untouched first
        // row is later sent as 5.0.
        assertEquals("力荐", row(activity, 1, R.id.evaluation_label_tv).getText().toString());
        ((RatingBar) rows.getChildAt(2).findViewById(R.id.evaluation_rb)).setRating(2);
        assertEquals("较差", row(activity, 2, R.id.evaluation_label_tv).getText().toString());
        // Setting a rating updates the row's label and score text at once; the score text ends
        // with a space.
        assertEquals("2.0分 ", row(activity, 2, R.id.evaluation_score_tv).getText().toString());
        ((RatingBar) rows.getChildAt(1).findViewById(R.id.evaluation_rb)).setRating(3);
        assertEquals("还行", row(activity, 1, R.id.evaluation_label_tv).getText().toString());

        ((EditText) activity.findViewById(R.id.evaluation_content_et)).setText("例题多，讲得细。");
        activity.findViewById(R.id.evaluation_submit_tv).performClick();
        // until polls until the activity finishes after the server accepted the submission, and
        // result code 1 is then handed back.
        until(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        List<Map<String, Object>> comments = Store.where("comments", "content", "例题多，讲得细。");
        assertEquals(1, comments.size());
        // Worked result: si1 untouched gives 5.0, si2 set to 3 gives 3.0 and si3 set to 2 gives
        // 2.0, stored as doubles keyed by score item id.
        assertEquals(Backend.obj("si1", 5.0, "si2", 3.0, "si3", 2.0), comments.get(0).get("scores"));
    }

    @Test
    public void aCourseNotBoughtCannotBeReviewed() throws Exception {
        MySelfEstimateActivity activity = open("test");
        ((EditText) activity.findViewById(R.id.evaluation_content_et)).setText("不错");
        activity.findViewById(R.id.evaluation_submit_tv).performClick();
        // The refusal comes from the server, so the toast is awaited; the activity stays open and
        // no comment is stored for that user.
        until(() -> "购买后才能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(Store.where("comments", "username", "test").isEmpty());
    }

    @Test
    public void anEmptyReviewIsNotSent() {
        MySelfEstimateActivity activity = open("lisi");
        activity.findViewById(R.id.evaluation_submit_tv).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        // The empty check runs before any request, so the loading dialog is not showing
        // afterwards.
        assertFalse(activity.loadingDialog.isShowing());
    }
}
