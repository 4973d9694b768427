// Stand-in for the iFlytek speech SDK: text is not turned into sound; the engine reports the progress and end of speaking it.
package com.iflytek.cloud;

/**
 * Parameter names for SpeechSynthesizer.setParameter.
 */
public class SpeechConstant {
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";

    private SpeechConstant() {
    }
}
