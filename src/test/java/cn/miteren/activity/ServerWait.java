/*
 * Test helpers that call the backend directly and wait on the main looper. post lets a test fetch
 * a reply itself, for example a paper to hand to an activity, and until runs the main looper until
 * a reply has reached the UI.
 */
package cn.miteren.activity;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in for tests: its answers asked for directly, and waited for through the main looper. */
public final class ServerWait {

    private ServerWait() {
    }

    /**
     * Same loop as SelfExamTests.waitFor, at most 500 rounds of 10 ms plus a looper idle, but it
     * fails with no message.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The backend's answer to a JSON POST. */
    public static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the UTF-8 JSON bytes as the body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, so a test that calls post fails rather
        // than reading an error body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
