/*
 * Idles the main looper and polls a condition every 10 ms, for up to 500 rounds.
 */
package cn.miteren;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: answers of the backend stand-in arrive from other threads. */
public final class ReviewsWait {

    private ReviewsWait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // After the rounds the condition is checked once more, so a late success passes; otherwise
        // the assertion fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
