/*
 * Keeps the read-content screen's play icon and isReading flag in step with the speech
 * synthesizer's callbacks. Begin and resume show the reading icon. Pause and completion show the
 * start icon, and completion ends a reading session by clearing isReading. Buffer and progress
 * callbacks are empty, and events are only logged.
 */
package cn.miteren.activity;

import android.os.Bundle;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.LogUtils;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class SelfReadContentSpeechListener implements SynthesizerListener {
    final SelfReadContentActivity activity;

    SelfReadContentSpeechListener(SelfReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onCompleted(SpeechError error) {
        LogUtils.log("SelfReadContentActivity播放结束");
        // The error argument is not inspected, so a failed synthesis resets the icon and flag the
        // same way a finished one does.
        activity.playImage.setImageResource(R.mipmap.read_start);
        activity.isReading = false;
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        LogUtils.log("SelfReadContentActivity播放onEvent：arg0：" + arg0 + ";arg1:" + arg1 + ";arg2:" + arg2 + ";arg3:");
    }

    @Override
    public void onSpeakBegin() {
        LogUtils.log("SelfReadContentActivity播放开始");
        activity.playImage.setImageResource(R.mipmap.self_read_reading);
        // isReading is true from speak begin until completion, through pauses. Pause and resume
        // never change it.
        activity.isReading = true;
    }

    @Override
    public void onSpeakPaused() {
        LogUtils.log("SelfReadContentActivity播放暂停");
        // Only the icon changes on pause. isReading keeps its value.
        activity.playImage.setImageResource(R.mipmap.read_start);
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onSpeakResumed() {
        activity.playImage.setImageResource(R.mipmap.self_read_reading);
    }

}
