/*
 * Converts the seek bar's position into a playback time in milliseconds as progress * duration /
 * max. That time is shown while the bar moves, and the player seeks to it when the drag ends.
 */
package cn.miteren.activity;

import android.widget.SeekBar;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class ZhangJieSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ZhangJieDetailActivity activity;

    ZhangJieSeekBarListener(ZhangJieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = activity.videoView.getPlayer().getDuration();
        // For example, progress 250 of max 1000 with a 120000 ms duration gives 30000. The int
        // progress is promoted to long before the multiplication.
        int value = (int) (activity.seekBar.getProgress() * duration / activity.seekBar.getMax());
        activity.videoView.getPlayer().seekTo(value);
        LogUtils.log("onStopTrackingTouch value:" + value);
        activity.currentTimeText.setText(AppUtils.formatTime(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        long duration = activity.videoView.getPlayer().getDuration();
        int value = (int) (activity.seekBar.getProgress() * duration / activity.seekBar.getMax());
        LogUtils.log("onProgressChanged value:" + value);
        activity.currentTimeText.setText(AppUtils.formatTime(value));
    }
}
