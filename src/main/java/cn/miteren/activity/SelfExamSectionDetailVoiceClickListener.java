/*
 * Applies a voice, speed or volume choice from a popup list to the section-detail synthesizer,
 * then restarts reading so the change is heard. The type argument picks the options table: 0 for
 * voiceOptions, 1 for speedOptions, 2 for volumeOptions; other types do nothing. Each table row
 * keeps its synthesizer value at index 1.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;

import com.iflytek.cloud.SpeechConstant;

class SelfExamSectionDetailVoiceClickListener implements OnLiveRecyclerViewItemClickListener {
    final SelfExamSectionDetailActivity activity;

    SelfExamSectionDetailVoiceClickListener(SelfExamSectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLiveItemClick(View v, Object item, int type) {
        // item is unboxed here, outside the try, so it must be a non-null Integer row index.
        int position = (int) item;
        try {
            if (type == 0) {
                // The last entry of each options array (取消) applies no setting and closes the
                // list. Other rows pass their [1] value to the synthesizer.
                if (position == activity.voiceOptions.length - 1) {
                    activity.dismissPopup(activity.listPopup);
                } else {
                    // With a five-row voiceOptions, rows 0 to 3 set a voice and row 4 closes the
                    // list.
                    activity.synthesizer.setParameter(SpeechConstant.VOICE_NAME, activity.voiceOptions[position][1]);
                    activity.startReading();
                }
            } else if (type == 1) {
                if (position == activity.speedOptions.length - 1) {
                    activity.dismissPopup(activity.listPopup);
                } else {
                    activity.synthesizer.setParameter(SpeechConstant.SPEED, activity.speedOptions[position][1]);
                    activity.startReading();
                }
            } else if (type == 2) {
                if (position == activity.volumeOptions.length - 1) {
                    activity.dismissPopup(activity.listPopup);
                } else {
                    activity.synthesizer.setParameter(SpeechConstant.VOLUME, activity.volumeOptions[position][1]);
                    activity.startReading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
