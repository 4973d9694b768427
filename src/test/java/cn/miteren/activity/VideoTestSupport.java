/*
 * Shared setup and waiting for the course video tests. start restarts the Backend, resets the
 * Store and stores a signed-in user's name, login token, subject and exam in SpUtil. waitFor and
 * pass then let asynchronous work finish.
 */
package cn.miteren.activity;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course video tests' start (backend, clean store, user zhangsan signed in) and waits. */
public final class VideoTestSupport {

    private VideoTestSupport() {
    }

    public static void start(String token) {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", "zhangsan");
        // The token is a parameter so a test can start over with a different one and reach the
        // expired-session path.
        SpUtil.put(RuntimeEnvironment.getApplication(), "loginToken", token);
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s1");
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectName", "科目一");
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed");
    }

    /** Runs the main looper until the backend's answers have done what the test waits for. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep, about five seconds, each followed by running the
        // main looper's due tasks so Backend replies from other threads get delivered; the final
        // assert fails the test if time runs out.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets ms of the main looper's time pass (players and downloads). */
    public static void pass(long ms) {
        // Advances the looper's virtual clock without real sleeping, so only delayed main-thread
        // work moves forward; background threads get no extra time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
