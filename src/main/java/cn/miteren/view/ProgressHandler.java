/*
 * Handles the once-a-second tick (what 10) from ProgressUpdater on the handler's thread, copying
 * the player's position into the owner's time label and seek bar while it plays.
 */
package cn.miteren.view;

import android.os.Handler;
import android.os.Message;

import cn.miteren.utils.AppUtils;

/**
 * 更新播放时间和进度条的Handler
 */
class ProgressHandler extends Handler {
    final OnlineVideoView owner;

    ProgressHandler(OnlineVideoView onlineVideoView) {
        this.owner = onlineVideoView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                long currentTime;
                long totalTime;
                int max;
                // With no player it clears progressRunning, which ends ProgressUpdater's
                // reposting; while paused, the display and the flag stay unchanged.
                if (owner.player == null) {
                    owner.progressRunning = false;
                    break;
                } else if (owner.player != null && owner.player.isPlaying()) {
                    owner.progressRunning = true;
                    currentTime = owner.player.getCurrentPosition();
                    totalTime = owner.player.getDuration();
                    max = owner.seekBar.getMax();
                    owner.currentTimeText.setText(AppUtils.formatTime(currentTime));
                    // Computed in long before the int cast, once the duration is known. e.g. 30000
                    // of 120000 with max 100 gives 25.
                    if (totalTime > 0) {
                        owner.seekBar.setProgress((int) (max * currentTime / totalTime));
                    }
                }
                break;
        }
    }
}
