/*
 * Shared setup and waiting helpers for the study-home tests. setUp writes the exam and user into
 * SpUtil preferences after resetting the store, and also resets ShareState's static fields, which
 * would otherwise carry over from one test to the next. waitFor, settle and nextStarted all work
 * the same way: sleep 10 ms, idle the main looper so posted answers run, and repeat, bounded so a
 * test fails instead of hanging.
 */
package cn.miteren.zhuntiku;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the study-home tests share: a clean store, the chosen exam and user, waiting for answers. */
public final class StudyTests {
    public static final String EXAM = "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed";

    private StudyTests() {
    }

    /** Backend up with the seed store; the exam chosen and, unless null, the user signed in. */
    public static void setUp(String username) {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "examId", EXAM);
        if (username != null) {
            SpUtil.put(RuntimeEnvironment.getApplication(), "username", username);
        }
        ShareState.shareTime = -1;
        ShareState.shareId = "";
    }

    /** MainActivity up, as JudgeActivity starts it, with its study page. */
    public static ActivityController<MainActivity> startMain() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // study page fragment is in place when this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    }

    public static Fragment studyPage(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Runs the main looper until the condition holds (answers come from the backend's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms cap the wait at about five seconds; the final call asserts the
        // condition, so a timeout fails with timed out.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** Lets the answers still under way arrive, and those they ask for in turn. */
    public static void settle() throws Exception {
        // A fixed 30 rounds, about 300 ms, with no condition to stop early.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next screen the activity starts, once the looper has got to it. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, so the loop keeps the first
        // non-null one rather than calling it again afterwards.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        return next;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list view, as a finger would. */
    public static void tapRow(AdapterView<?> list, int position) {
        // A list that was never laid out has no rows to click; measuring it 480 wide and up to
        // 4000 tall, then laying it out, creates the rows first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        shadowOf(list).performItemClick(position);
    }
}
