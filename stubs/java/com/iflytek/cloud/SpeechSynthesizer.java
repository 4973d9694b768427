// Stand-in for the iFlytek speech SDK: text is not turned into sound; the engine reports the progress and end of speaking it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A speech engine that speaks silently: for the text given it reports, on the main thread,
 * onSpeakBegin, then onSpeakProgress after each second spoken, stepping through the text at the
 * pace of the "speed" parameter (0-100, 50 by default: five characters a second), and
 * onCompleted(null) at the end.
 * A session can be paused and resumed; it is speaking (isSpeaking) from startSpeaking until it
 * completes, paused or not.
 */
public class SpeechSynthesizer {
    private static final long STEP_MS = 1000;
    private static final int DEFAULT_SPEED = 50;
    private static final double CHARS_PER_SECOND_AT_50 = 5.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private String text;
    private SynthesizerListener listener;
    private int spokenTo;
    private boolean speaking;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int begin = spokenTo;
            spokenTo = Math.min(text.length(), spokenTo + charsPerStep());
            if (spokenTo > begin) {
                listener.onSpeakProgress(spokenTo * 100 / text.length(), begin, spokenTo);
            }
            if (spokenTo < text.length()) {
                handler.postDelayed(this, STEP_MS);
            } else {
                speaking = false;
                listener.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    /**
     * Always gives a new engine and posts onInit(0), needing no SpeechUtility set up first; the
     * iFlytek createSynthesizer returns null until that utility has been created.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** The value last set for key, or null. */
    public String getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * Speaks the text, ending any session under way without further callbacks to it.
     */
    public void startSpeaking(String text, SynthesizerListener listener) {
        // Returns nothing, where the iFlytek startSpeaking returns an int error code, 0 when
        // speaking began.
        handler.removeCallbacksAndMessages(null);
        this.text = text == null ? "" : text;
        this.listener = listener;
        spokenTo = 0;
        speaking = true;
        paused = false;
        final SynthesizerListener started = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                started.onSpeakBegin();
            }
        });
        handler.postDelayed(step, STEP_MS);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void pauseSpeaking() {
        if (!speaking || paused) {
            return;
        }
        paused = true;
        handler.removeCallbacks(step);
        final SynthesizerListener pausedListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pausedListener.onSpeakPaused();
            }
        });
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) {
            return;
        }
        paused = false;
        final SynthesizerListener resumedListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                resumedListener.onSpeakResumed();
            }
        });
        handler.postDelayed(step, STEP_MS);
    }

    /**
     * Ends the session with no further callbacks.
     */
    public void destroy() {
        speaking = false;
        paused = false;
        handler.removeCallbacksAndMessages(null);
    }

    private int charsPerStep() {
        int speed = DEFAULT_SPEED;
        String value = parameters.get(SpeechConstant.SPEED);
        if (value != null) {
            try {
                speed = Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
            } catch (NumberFormatException e) {
                speed = DEFAULT_SPEED;
            }
        }
        // speed 0 is half the pace of 50, speed 100 one and a half times it.
        double charsPerSecond = CHARS_PER_SECOND_AT_50 * (0.5 + speed / 100.0);
        // Speed 100 gives 5 × 1.5 = 7.5, rounded to 8 characters a step; speed 0 gives 2.5,
        // rounded to 3; the iFlytek engine reports progress as its audio plays instead.
        return Math.max(1, (int) Math.round(charsPerSecond * STEP_MS / 1000));
    }
}
