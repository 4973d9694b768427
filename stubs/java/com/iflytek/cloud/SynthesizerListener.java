// Stand-in for the iFlytek speech SDK: text is not turned into sound; the engine reports the progress and end of speaking it.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Hears a speaking session started with SpeechSynthesizer.startSpeaking, on the main thread.
 */
public interface SynthesizerListener {

    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    /** percent of the text spoken, and the span of text [beginPos, endPos) being spoken. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** null when the whole text was spoken. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
