/*
 * Switches StartTestFragment's analysis area when the RadioGroup changes: index 0 shows the text
 * explanation and index 1 shows the video. Leaving for text pauses the player in
 * analysisFragments[1]. Entering video calls loadVideo only while needLoadVideo is still set.
 */
package cn.miteren.fragment;

import android.widget.RadioGroup;

import cn.miteren.hdyzhuntiku.R;

/**
 * 解析 - tab切换监听
 */
class AnalysisTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final StartTestFragment fragment;

    AnalysisTabCheckListener(StartTestFragment startTestFragment) {
        this.fragment = startTestFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.text_anay_rb:
                this.fragment.switchAnalysisTab(0);
                ((VideoAnaynisFragment) this.fragment.analysisFragments[1]).pausePlayer();//切换到文字解析,暂停视频播放
                return;
            case R.id.video_anay_rb:
                this.fragment.switchAnalysisTab(1);
                if (this.fragment.needLoadVideo) {
                    this.fragment.loadVideo();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
