// Stand-in for the LeCloud player SDK: no LeCloud server is reached; the video view plays a blank clip and runs the state callbacks a player gives.
package com.lecloud.sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Plays a blank clip: the clock runs while it plays, and at the end of the clip it stops and
 * runs the completion given, on the main thread. Nothing plays until a clip is prepared.
 */
public class BlankPlayer implements IPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onCompletion;

    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            onCompletion.run();
        }
    };

    public BlankPlayer(Runnable onCompletion) {
        this.onCompletion = onCompletion;
    }

    /** Loads a blank clip of the given length, stopped at its start. */
    public void prepare(long duration) {
        release();
        this.duration = duration;
    }

    /** Stops and unloads the clip. */
    public void release() {
        handler.removeCallbacks(end);
        playing = false;
        duration = 0;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void seekTo(long to) {
        position = Math.max(0, Math.min(duration, to));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(end);
            handler.postDelayed(end, duration - position);
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
    }

    /** Plays from the current position; a clip played to its end starts again. */
    @Override
    public void start() {
        if (playing || duration == 0) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, duration - position);
    }
}
