/*
 * Walks the launch chain: the splash screen starts JudgeActivity only after SPLASH_DELAY and
 * finishes, and JudgeActivity starts MainActivity as soon as it is set up. The Backend must be
 * running, because the last step builds MainActivity, which only has to come up without throwing.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.miteren.zhuntiku.MainActivity;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void splashLeadsThroughJudgeToMain() {
        SplahActivity splash = Robolectric.buildActivity(SplahActivity.class).setup().get();
        // Before the delay has passed, nothing has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // idleFor moves the paused main looper's clock forward by the delay, which runs the
        // delayed start of JudgeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplahActivity.SPLASH_DELAY));
        Intent judge = shadowOf(splash).getNextStartedActivity();
        assertEquals(JudgeActivity.class.getName(), judge.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        JudgeActivity judgeActivity = Robolectric.buildActivity(JudgeActivity.class, judge).setup().get();
        Intent main = shadowOf(judgeActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No assertion follows; the test only checks that MainActivity sets up without an
        // exception.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }
}
