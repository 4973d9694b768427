/*
 * Shared setup and helpers for the account screens' tests. start readies the Backend, resets the
 * Store and writes the user, the visitor flag and the exam id into SpUtil before a screen is
 * built. The other helpers wait for answers, read or set view texts, and read codes from the
 * Store.
 */
package cn.miteren.activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** For the account screens' tests: a fresh backend store and user, and waiting for HttpTask answers. */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** A clean store, and the given user (or nobody, for "") logged in on the device. */
    static void start(String username) {
        Backend.start();
        Store.reset();
        SpUtil.put(AppUtils.getContext(), "username", username);
        SpUtil.put(AppUtils.getContext(), "IsVisitor", false);
        SpUtil.put(AppUtils.getContext(), "examId", AppUtils.getSysClassId());
    }

    /** Runs the main looper until done holds (answers arrive from the backend on other threads). */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls the same way as ReviewsWait.until, 500 rounds of 10 ms, but fails with "timed out"
        // without a last check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The verification code the backend last sent to mobile. */
    static String sentCode(String mobile) {
        // Looks up the smsCodes record whose mobile matches and returns its code field.
        return Store.text(Store.find("smsCodes", "mobile", mobile), "code");
    }
}
