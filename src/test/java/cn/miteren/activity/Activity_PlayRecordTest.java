/*
 * Checks the play record screen against the Backend. A watched lesson opens
 * OnlineVideoPlayActivity with its video and id, and after seeking, playing and pausing, the Store
 * holds the new study time. A session the Backend refuses leaves the list empty and shows the
 * empty view with the expiry toast.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.hdyzhuntiku.R;
import stubs.server.Store;

import static cn.miteren.activity.VideoTestSupport.pass;
import static cn.miteren.activity.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_PlayRecordTest {

    @Before
    public void setUp() {
        VideoTestSupport.start("tok-zhangsan");
    }

    @Test
    public void playsAWatchedLessonAndReportsHowFarItWasPlayed() throws Exception {
        final Activity_PlayRecord records = Robolectric.buildActivity(Activity_PlayRecord.class).setup().get();
        waitFor(() -> records.playCodeList.size() == 1);
        assertEquals(View.GONE, records.emptyView.getVisibility());
        // The record list starts the player, but Robolectric does not launch it, so the test
        // builds it from the started Intent.
        records.recordList.performItemClick(null, 0, 0);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals("uu=uu01&vu=vu11", intent.getStringExtra("video"));
        assertEquals("k11", intent.getStringExtra("id"));

        ActivityController<OnlineVideoPlayActivity> player = Robolectric.buildActivity(OnlineVideoPlayActivity.class, intent).setup();
        OnlineVideoPlayActivity activity = player.get();
        assertEquals("1.1 基本概念", ((TextView) activity.findViewById(R.id.online_play_title)).getText().toString());
        // After the pass, the player has cleared pendingKeyboardCheck and shows the lesson length
        // 01:00.
        pass(400);
        assertFalse(activity.pendingKeyboardCheck);
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.online_txt_max_time)).getText().toString());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.online_seekbar);
        seekBar.setProgress(50);
        // onStopTrackingTouch is called by hand, as when a finger leaves the bar after the
        // progress change.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        activity.findViewById(R.id.online_img_start).performClick();
        pass(2000);
        // The report is expected after the pause; the wait polls the lessonStudy record until its
        // time reads 30, stored as a Long.
        player.pause();
        waitFor(() -> Long.valueOf(30).equals(Store.where("lessonStudy", "username", "zhangsan").get(0).get("time")));
        // Lets the saved answer reach the player before the next test's looper starts.
        Thread.sleep(300);
        player.destroy();
    }

    @Test
    public void expiredSessionShowsTheEmptyView() throws Exception {
        // Starting again with "stale" replaces the user from setUp before the screen is built.
        VideoTestSupport.start("stale");
        final Activity_PlayRecord records = Robolectric.buildActivity(Activity_PlayRecord.class).setup().get();
        waitFor(() -> records.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(records.playCodeList.isEmpty());
    }
}
