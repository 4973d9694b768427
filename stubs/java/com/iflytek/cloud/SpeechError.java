// Stand-in for the iFlytek speech SDK: text is not turned into sound; the engine reports the progress and end of speaking it.
package com.iflytek.cloud;

/**
 * What went wrong in a speaking session; SynthesizerListener.onCompleted gets null when
 * nothing did.
 */
public class SpeechError extends Exception {
}
