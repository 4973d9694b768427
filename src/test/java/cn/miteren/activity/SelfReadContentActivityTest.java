/*
 * Opens the read-aloud screen for section "x1" of product "p3" as user "test" and checks the
 * screen once the section data has loaded. One test covers the titles, the speech, the pause
 * button and the way back to the contents. The other covers the prompt to join when the next
 * section belongs to a course the user has not joined.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.hdyzhuntiku.R;

import static cn.miteren.activity.SelfExamTests.text;
import static cn.miteren.activity.SelfExamTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The read-aloud screen as the contents tree opens it. */
@RunWith(RobolectricTestRunner.class)
public class SelfReadContentActivityTest {
    private SelfReadContentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Sign-in has to come first, because the activity reads the user and exam from preferences
        // when it is built.
        SelfExamTests.signIn("test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfReadContentActivity.class)
                .putExtra("SectionId", "x1").putExtra("productID", "p3");
        activity = Robolectric.buildActivity(SelfReadContentActivity.class, intent).setup().get();
        // readData is filled from a backend reply on another thread, so the test waits for it
        // rather than checking right after setup.
        waitFor(() -> activity.readData != null);
        // One more idle runs the UI work that was posted after readData was set, such as the
        // titles and the start of speech.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSectionAndReadsItAloud() throws Exception {
        assertEquals("科目一精讲课", text(activity, R.id.read_productttitle));
        assertEquals("第一章\n第一节\n答案:", text(activity, R.id.read_chapterandsectiontitle));
        assertTrue(activity.speechSynthesizer.isSpeaking());
        assertTrue(activity.isReading);

        // Tapping the play image while reading pauses it and swaps the icon to read_start.
        activity.playImage.performClick();
        assertFalse(activity.isReading);
        assertEquals(R.mipmap.read_start, shadowOf(activity.playImage.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.read_content_tv).performClick();
        Intent contents = shadowOf(activity).getNextStartedActivity();
        // The contents screen gets the product id under "ProductsId" rather than "productID", with
        // type 1.
        assertEquals(SelfContentActivity.class.getName(), contents.getComponent().getClassName());
        assertEquals("p3", contents.getStringExtra("ProductsId"));
        assertEquals(1, contents.getIntExtra("type", 0));
    }

    @Test
    public void theNextSectionOfACourseNotJoinedAsksToJoin() throws Exception {
        activity.findViewById(R.id.read_next_content_tv).performClick();
        // The user is not enrolled in the course, so tapping next opens a dialog instead of moving
        // to the next section.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_submit).performClick();
        // The buy list starts only after a backend reply, hence the wait.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Activity_buy_list.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
