// Stand-in for the iFlytek speech SDK: text is not turned into sound; the engine reports the progress and end of speaking it.
package com.iflytek.cloud;

/**
 * Hears that a SpeechSynthesizer is ready (code 0).
 */
public interface InitListener {

    void onInit(int code);
}
