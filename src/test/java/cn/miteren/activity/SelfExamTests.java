/*
 * Helpers shared by the self-study course tests: signIn starts the Backend, restores the seed
 * Store and writes the user and exam into preferences, and must run before an activity is built.
 * waitFor keeps running the main looper until a backend answer has reached the UI, and text, row
 * and title read what a screen or a list row shows.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the self-study course tests share: a clean store, the signed-in user, waiting for answers. */
final class SelfExamTests {
    /**
     * Exam id that signIn writes under "examId", so every test that calls signIn runs against the
     * same exam.
     */
    static final String EXAM = "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed";

    private SelfExamTests() {
    }

    /** Backend up with the seed store; user signed in to the exam. */
    static void signIn(String username) {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "username", username);
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", EXAM);
        // These ShareState fields are static and survive from one test to the next in the same
        // process, so each sign-in sets them back to fixed values.
        ShareState.shareTime = -1;
        ShareState.shareId = "";
        ShareState.pendingSectionId = "";
    }

    /** Runs the main looper until the condition holds (answers come from the backend's threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds; the
        // idle is what lets callbacks posted from backend threads run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out"
        // and not with a later null or mismatch.
        assertTrue("timed out", condition.call());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the list out so that its rows are views. */
    static View row(RecyclerView list, int position) {
        // An unlaid-out RecyclerView has no child rows; an exact 480 by 4000 pass creates them,
        // and the tall height lets rows far down the list get a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // findViewByPosition gives null for a position that still has no laid-out row, and title
        // then throws on it.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The tree row's title. */
    static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.record_title_tv);
    }
}
