/*
 * Plays one online video in an OnlineVideoView that fills the screen and reports how far playback
 * got. onCreate attaches OnlineVideoViewListener and a global layout listener, then sets the title
 * and the data source. handleStateResult receives player events, logs each one and reports on
 * event 202. reportPlayTime also runs on every onPause, and each report is a request with reply
 * code 3 to OnlineVideoPlayHandler.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.VideoPlayer;
import cn.miteren.view.OnlineVideoView;

/**
 * Plays one video ("video", a play address of AppUtils.buildPlayUrl) titled "title" in the online
 * player; the time played of class hour "id" is reported on leaving and at the end.
 */
public class OnlineVideoPlayActivity extends AppCompatActivity {
    View contentView;
    /** Cleared by OnlineVideoLayoutListener on the first layout pass. */
    boolean pendingKeyboardCheck = true;
    private OnlineVideoView videoView;
    private String classHoursId;
    private final OnlineVideoPlayHandler handler = new OnlineVideoPlayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        classHoursId = getIntent().getStringExtra("id");
        videoView = new OnlineVideoView(this);
        videoView.setVideoViewListener(new OnlineVideoViewListener(this));
        setContentView(videoView);
        // The same view as videoView, kept package-visible for the layout listener.
        contentView = videoView;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnlineVideoLayoutListener(this));
        videoView.setVideoTitle(getIntent().getStringExtra("title"));
        videoView.setDataSource(VideoPlayer.dataSource(getIntent().getStringExtra("video")));
    }

    void handleStateResult(int event, Bundle bundle) {
        LogUtils.log("OnlineVideoPlay event:" + event);
        // Only event 202 triggers a report; all other events are just logged.
        if (event == 202) {
            reportPlayTime();
        }
    }

    /** Reply 3. */
    private void reportPlayTime() {
        // Skips the report when no class hour id was passed or the player's duration is 0.
        if (TextUtils.isEmpty(classHoursId) || videoView.getPlayer().getDuration() == 0) {
            return;
        }
        // Sends whole seconds by integer division: a position of 95400 ms is sent as time=95.
        new HttpTask(this, handler, ZhangJieDetailActivity.LESSON_URL + "SavePlayTime?id=" + classHoursId + "&time="
                + videoView.getPlayer().getCurrentPosition() / 1000 + ZhangJieDetailActivity.session(), 3).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs before videoView.onPause, so the report uses the position as it stands when the
        // screen is left.
        reportPlayTime();
        videoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
    }
}
