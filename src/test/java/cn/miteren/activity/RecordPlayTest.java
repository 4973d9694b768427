/*
 * Drives the recorded-course player as the ability evaluation opens it. The evaluation screen is
 * built first; its recommendation must settle on the recorded course p4 before its link is
 * clicked, and the intent it starts builds the player. Unbought, the lessons are titled as locked,
 * carry no video id and show the buy bar. Buying goes through the cart; when the cart returns its
 * result the player reloads and plays the lessons.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowActivity;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Backend;
import stubs.server.Store;

import static cn.miteren.activity.NengliPingguActivityTest.text;
import static cn.miteren.activity.VideoTestSupport.pass;
import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorded course the ability evaluation recommends (RecordPlayActivity): locked until bought, then played. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest {

    @Before
    public void setUp() {
        // Signs in with a token that the stub server maps to user zhangsan.
        VideoTestSupport.start("tok-zhangsan");
        // the recorded course p4 comes first among the recommended courses
        Store.find("products", "id", "p3").remove("typeAction");
    }

    /** Lets the evaluation's other answers land while this test's screens live, not in the next test. */
    @After
    public void tearDown() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as the ability evaluation of subject s1 opens its recommended course. */
    private ActivityController<RecordPlayActivity> fromEvaluation() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("ID", "s1");
        bundle.putString("Name", "科目一");
        final NengliPingguDetailsActivity details = Robolectric.buildActivity(NengliPingguDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NengliPingguDetailsActivity.class).putExtras(bundle)).setup().get();
        // Type 1 marks the recommendation as a recorded course; the link target is only known once
        // the evaluation's answers have arrived.
        waitFor(() -> details.recommendType == 1);
        details.findViewById(R.id.ability_details_tuijianll).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        shadowOf(details).getNextStartedActivityForResult(); // the same start, listed apart
        assertEquals("p4", intent.getStringExtra("ProductsId"));
        // The controller is returned rather than the activity so the test can later pause and
        // destroy it, which stops the player.
        return Robolectric.buildActivity(RecordPlayActivity.class, intent).setup();
    }

    @Test
    public void anUnboughtCourseLeadsToTheCartAndPlaysOnceBought() throws Exception {
        ActivityController<RecordPlayActivity> controller = fromEvaluation();
        final RecordPlayActivity activity = controller.get();
        final ListView lessons = (ListView) activity.findViewById(R.id.record_play_lessons);
        waitFor(() -> lessons.getAdapter() != null && !activity.loadingDialog.isShowing());
        assertEquals("科目一录播课", text(activity, R.id.record_play_name));
        assertEquals("第一讲 科目一导学（购买后观看）", lessons.getAdapter().getItem(0));
        assertEquals(2, lessons.getAdapter().getCount());
        // An unbought lesson has no video id, so nothing can be played.
        assertNull(activity.course.ClassHours.get(0).vu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_buy_rootview).getVisibility());

        activity.findViewById(R.id.record_rightnow_buy).performClick();
        // The cart is opened for a result, and answering that result is what makes the player
        // reload the course.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity_buy_list.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals("zhangsan", Store.text(Store.find("carts", "productId", "p4"), "username"));

        // the test's own call pays for the course; back from the cart its lessons play
        Store.add("purchases", Backend.obj("username", "zhangsan", "productId", "p4"));
        // Any result from the cart reloads the course, even code 0 with no data; the new purchase
        // then shows through the filled-in video ids.
        shadowOf(activity).receiveResult(cart.intent, 0, null);
        waitFor(() -> "vu41".equals(activity.course.ClassHours.get(0).vu) && !activity.loadingDialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.record_buy_rootview).getVisibility());
        assertEquals("第一讲 科目一导学", text(activity, R.id.online_play_title));
        lessons.performItemClick(null, 1, 1);
        // Lets time pass so the picked lesson can load and its duration can be shown.
        pass(400);
        assertEquals("第二讲 重点精讲", text(activity, R.id.online_play_title));
        assertEquals("01:00", text(activity, R.id.online_txt_max_time));
        assertTrue(activity.videoView.getPlayer().isPlaying());
        // Pausing and destroying the screen releases the player before the test ends.
        controller.pause().destroy();
    }

    @Test
    public void anEndedSessionGoesToLogin() throws Exception {
        // A token the server no longer accepts makes the player finish and open the login screen.
        VideoTestSupport.start("stale");
        // Repeated after the second start, as `setUp` does, so p4 stays the first recommended
        // course.
        Store.find("products", "id", "p3").remove("typeAction");
        final RecordPlayActivity activity = fromEvaluation().get();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity_Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
