package cn.miteren.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.hdyzhuntiku.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily reminder switches: on sets a daily alarm that opens the daily practice, off drops it. */
@RunWith(RobolectricTestRunner.class)
public class TimeSwitchAdapterTest {

    private static Map<String, String> row(String time, String status) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("time", time);
        row.put("statu", status);
        return row;
    }

    @Test
    public void switchingARemindersTimeOnAndOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        data.add(row("7:30", "0"));
        data.add(row("21:05", "1"));
        ListView list = new ListView(activity);
        list.setAdapter(new TimeSwitchAdapter(data, activity));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm evening = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, evening.getIntervalMs());
        assertEquals(EveryDayExeciseActivity.class.getName(),
                shadowOf(evening.operation).getSavedIntent().getComponent().getClassName());

        ((ToggleButton) list.getChildAt(0).findViewById(R.id.Toggle_Button)).setChecked(true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals("1", activity.getSharedPreferences("countdown_timer", Context.MODE_PRIVATE).getString("7:30", null));
        ((ToggleButton) list.getChildAt(1).findViewById(R.id.Toggle_Button)).setChecked(false);
        ((ToggleButton) list.getChildAt(0).findViewById(R.id.Toggle_Button)).setChecked(false);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("0", activity.getSharedPreferences("countdown_timer", Context.MODE_PRIVATE).getString("21:05", null));
    }
}
