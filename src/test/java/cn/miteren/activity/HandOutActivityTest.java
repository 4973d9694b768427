/*
 * Drives HandOutActivity with an intent carrying a lesson id and a title, then checks the rendered
 * handout text and the lessonStudy rows stored for the signed-in user. Each test waits with
 * waitFor because the content and the study record arrive asynchronously. The second test shows
 * that one row already exists before any handout is read, so a count that stays at one means the
 * locked lesson added nothing.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Store;

import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HandOutActivityTest {

    @Before
    public void setUp() {
        VideoTestSupport.start("tok-zhangsan");
    }

    /**
     * Builds the activity and runs it through setup, so it is created, started and resumed before
     * any view is looked up.
     */
    private HandOutActivity open(String id) {
        return Robolectric.buildActivity(HandOutActivity.class, new Intent(RuntimeEnvironment.getApplication(), HandOutActivity.class)
                .putExtra("id", id).putExtra("title", "讲义")).setup().get();
    }

    @Test
    public void showsTheHandoutAndCountsItRead() throws Exception {
        final TextView handout = (TextView) open("k11").findViewById(R.id.handout_text);
        waitFor(() -> handout.length() > 0);
        assertEquals("1.1 讲义：基本概念与定义。", handout.getText().toString().trim());
        // Index 1 is the user's second lessonStudy row: one row is there before the screen opens,
        // and reading the handout adds the row whose kind is handout.
        assertEquals("handout", Store.where("lessonStudy", "username", "zhangsan").get(1).get("kind"));
    }

    @Test
    public void lockedLessonKeepsItsHandout() throws Exception {
        open("k13");
        waitFor(() -> "请先购买或解锁该课时".equals(ShadowToast.getTextOfLatestToast()));
        // Still one row, the one present before the activity opened, so the locked lesson's
        // handout was not counted as read.
        assertEquals(1, Store.where("lessonStudy", "username", "zhangsan").size());
    }
}
