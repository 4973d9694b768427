/*
 * Applies a choice from the voice, speed or volume popup to the read-content synthesizer, then
 * speaks the current section's content again so the change is heard. type 0, 1 and 2 select
 * voiceOptions, speedOptions and volumeOptions; any other type does nothing. Each table row keeps
 * its synthesizer value at index 1.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;

import com.iflytek.cloud.SpeechConstant;

class SelfReadContentVoiceClickListener implements OnLiveRecyclerViewItemClickListener {
    final SelfReadContentActivity activity;

    SelfReadContentVoiceClickListener(SelfReadContentActivity activity) {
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
                    // With a four-row speed or volume table, rows 0 to 2 apply a value and row 3
                    // closes the list.
                    activity.speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, activity.voiceOptions[position][1]);
                    // The parameter is set before the content is read. If readData is still null,
                    // it stays set, the speak call throws, and the catch below prints the error.
                    activity.speakText("" + activity.readData.Content);
                }
            } else if (type == 1) {
                if (position == activity.speedOptions.length - 1) {
                    activity.dismissPopup(activity.listPopup);
                } else {
                    activity.speechSynthesizer.setParameter(SpeechConstant.SPEED, activity.speedOptions[position][1]);
                    activity.speakText("" + activity.readData.Content);
                }
            } else if (type == 2) {
                if (position == activity.volumeOptions.length - 1) {
                    activity.dismissPopup(activity.listPopup);
                } else {
                    activity.speechSynthesizer.setParameter(SpeechConstant.VOLUME, activity.volumeOptions[position][1]);
                    activity.speakText("" + activity.readData.Content);
                }
            }
        } catch (Exception e) {
            // A synthesizer error or an index outside the table is printed and the click is
            // otherwise ignored.
            e.printStackTrace();
        }

    }
}
