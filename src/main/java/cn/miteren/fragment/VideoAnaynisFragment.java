/*
 * Plays a question's video analysis in a VideoPlayer that setVideoSource creates on first use and
 * adds to the play container. Player events reach onPlayerEvent through the VideoListener held in
 * playerListener, and the fragment then starts playback and seeks to the saved start position. The
 * player is paused in onPause or when the page is hidden, and onDestroy releases it.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LayoutUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.VideoPlayer;

import com.lecloud.sdk.videoview.VideoViewListener;

public class VideoAnaynisFragment extends Fragment {
    private TextView videoTitleView;
    private RelativeLayout playContainer;
    private VideoPlayer player;
    private Bundle dataSourceBundle;
    /**
     * Holds the latest value from setVideoSource, which onPlayerEvent reads.
     */
    private long startPosition;
    private long duration;
    VideoViewListener playerListener = new VideoListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflate(R.layout.fragment_video_anay);
        videoTitleView = (TextView) view.findViewById(R.id.video_analy_tv);
        playContainer = (RelativeLayout) view.findViewById(R.id.video_analy_play);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("VideoAnaynisFragment onPause");
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("VideoAnaynisFragment onDestroy");
        if (player != null) {
            player.onDestroy();
        }
    }

    /**
     * Acts only on event 208. It starts the player and, when startPosition is positive, seeks to
     * startPosition times 1000, so 45 becomes 45000. Other events and the bundle are ignored.
     */
    final void onPlayerEvent(final int event, Bundle bundle) {
        switch (event) {
            case 208:
                if (player != null) {
                    player.onStart();
                    if (startPosition > 0) {
                        player.getPlayer().seekTo(startPosition * 1000);
                    }
                }
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page pauses playback, but becoming visible again does not resume it.
        if (player != null && !isVisibleToUser) {
            player.onPause();
        }
    }

    /**
     * Needs onCreateView to have run, since it uses playContainer. The player is built and given
     * its source only on the first call. Later calls update only the stored position, duration and
     * bundle, so a new bundle is not loaded into the player.
     */
    public void setVideoSource(Bundle bundle, long startPosition, long duration) {
        this.startPosition = startPosition;
        this.duration = duration;
        LogUtils.log("啦啦啦 setBundle");
        this.dataSourceBundle = bundle;
        if (player == null) {
            player = new VideoPlayer(getActivity());
            player.setVideoViewListener(playerListener);
            // The layout params come from LayoutUtils with 16 and 9 as the ratio.
            playContainer.addView(player, LayoutUtils.getLayoutParams(getActivity(), 16, 9));
            player.setDataSource(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("VideoAnaynisFragment onResume");
    }

    /**
     * Does nothing until a player exists.
     */
    public void pausePlayer() {
        if (player != null) {
            player.onPause();
        }
    }
}
