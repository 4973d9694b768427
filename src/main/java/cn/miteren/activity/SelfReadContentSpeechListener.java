package cn.miteren.activity;

import android.os.Bundle;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.LogUtils;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Keeps the play icon and activity.isPaused in step with the synthesizer.
 */
class SelfReadContentSpeechListener implements SynthesizerListener {
    final SelfReadContentActivity activity;

    SelfReadContentSpeechListener(SelfReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

    }

    @Override
    public void onCompleted(SpeechError arg0) {
        LogUtils.log("SelfReadContentActivity播放结束");
        activity.playImage.setImageResource(R.mipmap.read_start);
        activity.isPaused = false;
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        LogUtils.log("SelfReadContentActivity播放onEvent：arg0：" + arg0 + ";arg1:" + arg1 + ";arg2:" + arg2 + ";arg3:");
    }

    @Override
    public void onSpeakBegin() {
        LogUtils.log("SelfReadContentActivity播放开始");
        activity.playImage.setImageResource(R.mipmap.self_read_reading);
        // isPaused is true from speak begin until completion, through pauses. Pause and resume
        // never change it.
        activity.isPaused = true;
    }

    @Override
    public void onSpeakPaused() {
        LogUtils.log("SelfReadContentActivity播放暂停");
        // Only the icon changes on pause. isPaused keeps its value.
        activity.playImage.setImageResource(R.mipmap.read_start);
    }

    @Override
    public void onSpeakProgress(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onSpeakResumed() {
        activity.playImage.setImageResource(R.mipmap.self_read_reading);
    }

}
