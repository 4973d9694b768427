/*
 * Setup shared by the checkout tests: signIn starts Backend, resets Store and saves the username
 * the screens act for; waitFor polls a condition while running the main looper; text and order
 * read a view's text and an order record.
 */
package cn.miteren.activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** For the checkout screens' tests: a fresh store with a user logged in, and waiting for answers. */
final class CommerceTestSupport {

    private CommerceTestSupport() {
    }

    static void signIn(String username) {
        Backend.start();
        Store.reset();
        SpUtil.put(AppUtils.getContext(), "username", username);
    }

    /** Runs the main looper until done holds (HttpTask answers arrive from other threads). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 passes with 10 ms of sleep, about 5 seconds plus idling; idling each pass runs
        // what HttpTask posted to the main looper, so the condition sees its effects. An exception
        // from done is passed on.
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

    static Map<String, Object> order(String orderNumber) {
        return Store.find("orders", "orderNumber", orderNumber);
    }
}
