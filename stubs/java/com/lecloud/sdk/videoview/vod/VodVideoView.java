// Stand-in for the LeCloud player SDK: no LeCloud server is reached; the video view plays a blank clip and runs the state callbacks a player gives.
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lecloud.sdk.player.BlankPlayer;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.VideoViewListener;

/**
 * A view that plays a video on demand. The stand-in has no video to fetch: for any data source
 * it shows a black picture with the skin's loading line, reports buffering, then plays a blank
 * clip of BLANK_CLIP_MS. Events, each passed to notifyPlayerEvent on the main thread:
 * 206 info (int "status_code" 500004 buffering starts, 500005 buffering ends), 208 prepared
 * (playing from the start), 202 played to the end.
 */
public class VodVideoView extends RelativeLayout {
    private static final int EVENT_PLAY_COMPLETION = 202;
    private static final int EVENT_PLAY_INFO = 206;
    private static final int EVENT_PLAY_PREPARED = 208;
    private static final String KEY_STATUS_CODE = "status_code";
    private static final int STATUS_BUFFER_START = 500004;
    private static final int STATUS_BUFFER_END = 500005;

    private static final long BLANK_CLIP_MS = 60000;
    private static final long PREPARE_MS = 300;

    /** Public: the app's helpers beside its subclasses read it. */
    public IPlayer player;

    private final BlankPlayer blankPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View loadingLine;
    private VideoViewListener videoViewListener;

    public VodVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        loadingLine = LayoutInflater.from(context).inflate(com.lecloud.skin.R.layout.letv_skin_v4_loading, this, false);
        loadingLine.setVisibility(GONE);
        addView(loadingLine);
        blankPlayer = new BlankPlayer(new Runnable() {
            @Override
            public void run() {
                notifyPlayerEvent(EVENT_PLAY_COMPLETION, new Bundle());
            }
        });
        player = blankPlayer;
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.videoViewListener = listener;
    }

    /**
     * Plays the source, ending what was playing. A null source plays nothing.
     */
    public void setDataSource(Bundle dataSource) {
        handler.removeCallbacksAndMessages(null);
        blankPlayer.release();
        if (dataSource == null) {
            loadingLine.setVisibility(GONE);
            return;
        }
        loadingLine.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyPlayerEvent(EVENT_PLAY_INFO, status(STATUS_BUFFER_START));
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blankPlayer.prepare(BLANK_CLIP_MS);
                loadingLine.setVisibility(GONE);
                notifyPlayerEvent(EVENT_PLAY_INFO, status(STATUS_BUFFER_END));
                blankPlayer.start();
                notifyPlayerEvent(EVENT_PLAY_PREPARED, new Bundle());
            }
        }, PREPARE_MS);
    }

    /**
     * Every player event passes through here to the listener set with setVideoViewListener.
     */
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        if (videoViewListener != null) {
            videoViewListener.onStateResult(event, bundle);
        }
    }

    /** The screen is shown again: playback goes on. */
    public void onStart() {
        player.start();
    }

    /** The screen is left: playback pauses. */
    public void onPause() {
        player.pause();
    }

    /** The view is done with: playback stops and no more events come. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        blankPlayer.release();
    }

    private static Bundle status(int statusCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATUS_CODE, statusCode);
        return bundle;
    }
}
