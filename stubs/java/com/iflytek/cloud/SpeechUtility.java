// Stand-in for the iFlytek speech SDK: text is not turned into sound; the engine reports the progress and end of speaking it.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Sets up the speech service for the app ("appid=..."). The stand-in engine needs no account,
 * so there is nothing to set up.
 */
public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
