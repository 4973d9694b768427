/*
 * Tests the daily practice screen. Its adapter holds one fragment per day, with index 0 for today
 * and 1 for yesterday. A day's question list is filled only after its page becomes current, and
 * the start button passes that day's questions to StartTestAllActivity as a GetExeciseAllTest
 * extra. Reminder times come from CountdownTimer rows, each a time with a "statu" of "1" or "0".
 * The title's right button shows reminderList, where each row's toggle schedules or cancels a
 * daily alarm that reopens the activity and writes the row's status back.
 */
package cn.miteren.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.miteren.FindPager.CountdownTimer;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.MyViewPager;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily practice: each day's page gets that day's questions; its reminders open it daily. */
@RunWith(RobolectricTestRunner.class)
public class EveryDayExeciseActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
        SpUtil.put(RuntimeEnvironment.getApplication(), "subjectId", "s1");
    }

    private static String first(android.support.v4.app.Fragment day) {
        LinearLayout list = (LinearLayout) day.getView().findViewById(R.id.day_info_list);
        // Returns "" for an empty list so callers can wait on the text becoming non-empty.
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachDayShowsItsOwnQuestionsAndPractisesThem() throws Exception {
        EveryDayExeciseActivity activity = Robolectric.buildActivity(EveryDayExeciseActivity.class).setup().visible().get();
        android.support.v4.app.Fragment today = activity.adapter.getItem(0);
        android.support.v4.app.Fragment yesterday = activity.adapter.getItem(1);
        ServerWait.until(() -> !first(today).isEmpty());
        // Yesterday's page stays empty while today's is current.
        assertEquals("", first(yesterday));
        // Today's page shows three question rows.
        assertEquals(3, ((LinearLayout) today.getView().findViewById(R.id.day_info_list)).getChildCount());

        ((MyViewPager) activity.findViewById(R.id.every_day_vp)).setCurrentItem(1, false);
        ServerWait.until(() -> !first(yesterday).isEmpty());
        // Once paged to, yesterday holds different questions from today.
        assertNotEquals(first(today), first(yesterday));
        // The page's date text matches the pager title for the same index.
        assertEquals(activity.pageTitles.get(1), ((TextView) yesterday.getView().findViewById(R.id.day_info_date)).getText().toString());

        yesterday.getView().findViewById(R.id.day_info_start).performClick();
        // Runs the work the click posted, so the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartTestAllActivity.class.getName(), start.getComponent().getClassName());
        // The three questions travel in the intent's Data list.
        assertEquals(3, ((GetExeciseAllTest) start.getSerializableExtra("test")).Data.size());
    }

    @Test
    public void remindersShowTheStoredTimesAndSwitchTheirDailyAlarms() throws Exception {
        CountdownTimer timer = new CountdownTimer(RuntimeEnvironment.getApplication());
        // Stored with 21:05 enabled ("1") and 7:30 disabled ("0").
        timer.updateStatus("21:05", "1");
        timer.updateStatus("7:30", "0");
        EveryDayExeciseActivity activity = Robolectric.buildActivity(EveryDayExeciseActivity.class).setup().visible().get();
        ServerWait.until(() -> !activity.loadingDialog.isShowing());
        activity.findViewById(R.id.textview_title_right).performClick();
        ListView list = activity.reminderList;
        shadowOf(Looper.getMainLooper()).idle();
        // 7:30 is the first row even though 21:05 was stored first; the rows and times() share
        // this order, as the index checks below rely on.
        assertEquals("7:30", ((TextView) list.getChildAt(0).findViewById(R.id.TV_Time)).getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // At start only the enabled 21:05 reminder has an alarm.
        ShadowAlarmManager.ScheduledAlarm evening = alarms.peekNextScheduledAlarm();
        // It repeats every day.
        assertEquals(AlarmManager.INTERVAL_DAY, evening.getIntervalMs());
        assertEquals(EveryDayExeciseActivity.class.getName(),
                shadowOf(evening.operation).getSavedIntent().getComponent().getClassName());

        ((ToggleButton) list.getChildAt(0).findViewById(R.id.Toggle_Button)).setChecked(true);
        // Turning 7:30 on adds a second alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The switch is also written back to row 0's stored status.
        assertEquals("1", timer.times().get(0).get("statu"));
        ((ToggleButton) list.getChildAt(1).findViewById(R.id.Toggle_Button)).setChecked(false);
        ((ToggleButton) list.getChildAt(0).findViewById(R.id.Toggle_Button)).setChecked(false);
        // With both toggles off, no alarm remains scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("0", timer.times().get(1).get("statu"));
    }

    @Test
    public void aRowScrolledIntoViewShowsAndSwitchesItsOwnReminder() throws Exception {
        CountdownTimer timer = new CountdownTimer(RuntimeEnvironment.getApplication());
        for (int hour = 0; hour < 20; hour++) {
            // Twenty reminders from 0:00 to 19:00, with only 0:00 enabled.
            timer.updateStatus(hour + ":00", hour == 0 ? "1" : "0");
        }
        EveryDayExeciseActivity activity = Robolectric.buildActivity(EveryDayExeciseActivity.class).setup().visible().get();
        ServerWait.until(() -> !activity.loadingDialog.isShowing());
        activity.findViewById(R.id.textview_title_right).performClick();
        ListView list = activity.reminderList;
        // Scrolling to the last row forces the ListView to reuse row views, including the one that
        // showed 0:00.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // No visible row near the bottom may inherit 0:00's checked toggle through a reused
            // view.
            assertFalse(((ToggleButton) list.getChildAt(i).findViewById(R.id.Toggle_Button)).isChecked());
        }
        ((ToggleButton) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.Toggle_Button)).setChecked(true);
        // Scrolling away and back rebuilds the rows, so the state must come from the stored status
        // rather than the view.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.Toggle_Button)).isChecked());
        assertEquals("1", timer.times().get(0).get("statu"));
        // Both 0:00 and 19:00 are now stored as "1".
        assertEquals("1", timer.times().get(19).get("statu"));
    }
}
