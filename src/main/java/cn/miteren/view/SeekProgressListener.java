/*
 * Converts seek-bar positions into playback time for OnlineVideoView: dragging updates the time
 * label, and releasing the thumb seeks the player there.
 */
package cn.miteren.view;

import android.widget.SeekBar;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
    final OnlineVideoView owner;

    SeekProgressListener(OnlineVideoView onlineVideoView) {
        this.owner =onlineVideoView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Multiplies before dividing so the fraction isn't truncated to zero; for example,
        // progress 25 of max 100 on duration 120000 gives 30000.
        int value = (int) (owner.seekBar.getProgress() * owner.player.getDuration() / owner.seekBar.getMax());
        owner.player.seekTo(value);
        LogUtils.log("onStopTrackingTouch value:" + value);
        owner.currentTimeText.setText(AppUtils.formatTime(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser isn't checked, so ProgressHandler's own setProgress calls also pass through
        // here.
        int pro = (int) (owner.seekBar.getProgress() * owner.player.getDuration() / owner.seekBar.getMax());
        LogUtils.log("onProgressChanged value:" + pro);
        owner.currentTimeText.setText(AppUtils.formatTime(pro));
    }
}
