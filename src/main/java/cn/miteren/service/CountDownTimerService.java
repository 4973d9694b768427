/*
 * A process-wide countdown driven by a Handler on the main looper. start schedules the first tick
 * one second later, and each tick subtracts a second and schedules the next until the remaining
 * time reaches zero, then sets the status back to 0. Screens attach a listener and read
 * getRemainingMillis and getTimerStatus on each tick.
 */
package cn.miteren.service;

import android.os.Handler;
import android.os.Looper;

/**
 * The wait before another verification code may be asked for, shared by the screens that ask
 * for one, so that a screen opened again during the wait still shows it.
 */
public class CountDownTimerService {
    private static final long TICK_MS = 1000;
    /**
     * Only the first getInstance call fixes the duration; later calls with another duration get
     * the existing timer unchanged.
     */
    private static CountDownTimerService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long duration;
    private long remaining;
    private int timerStatus;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0, so a duration that is not a whole number of seconds still ends at 0:
            // 2500 goes to 1500, then 500, then 0.
            remaining = Math.max(0, remaining - TICK_MS);
            if (remaining == 0) {
                timerStatus = 0;
            } else {
                handler.postDelayed(this, TICK_MS);
            }
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    private CountDownTimerService(long duration) {
        this.duration = duration;
    }

    public static synchronized CountDownTimerService getInstance(long duration) {
        if (instance == null) {
            instance = new CountDownTimerService(duration);
        }
        return instance;
    }

    /**
     * The listener hears the ticks; null stops that.
     */
    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the wait again from its full length.
     */
    public void start() {
        // Any pending tick is removed first, so restarting during a wait does not run two chains
        // that would count down twice as fast.
        handler.removeCallbacks(tick);
        remaining = duration;
        timerStatus = 1;
        handler.postDelayed(tick, TICK_MS);
    }

    public long getRemainingMillis() {
        return remaining;
    }

    /**
     * 0 when no wait runs, 1 while it runs.
     */
    public int getTimerStatus() {
        return timerStatus;
    }
}
