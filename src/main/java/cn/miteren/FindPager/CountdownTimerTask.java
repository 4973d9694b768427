/*
 * Sets and drops daily repeating AlarmManager alarms that open EveryDayExeciseActivity. Each
 * PendingIntent uses the time of day in seconds as its request code. So schedule and cancel with
 * the same seconds refer to the same alarm, and scheduling again replaces the earlier alarm and
 * its extras. Only the application context is kept, so no screen is held by this object.
 */
package cn.miteren.FindPager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.miteren.activity.EveryDayExeciseActivity;

import java.util.Calendar;

/**
 * A daily practice reminder: an alarm that opens the daily practice every day at a time of day.
 * Each time of day (seconds after midnight) has one alarm.
 */
public class CountdownTimerTask {
    private final Context context;

    public CountdownTimerTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets the reminder at seconds after midnight (label: that time as shown), from the next such
     * time on; extras, when given, go to the daily practice screen.
     */
    public void schedule(int seconds, String label, Bundle extras) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        // SECOND takes the whole count and Calendar rolls it into hours and minutes; for example,
        // 30600 gives 8:30:00 today.
        next.set(Calendar.SECOND, seconds);
        next.set(Calendar.MILLISECOND, 0);
        // A time already passed today, or exactly now, moves to tomorrow, so the first alarm is
        // never set in the past.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, EveryDayExeciseActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        alarms().setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                PendingIntent.getActivity(context, seconds, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Drops the reminder at seconds after midnight.
     */
    public void cancel(int seconds) {
        // The cancel intent carries no extras, and PendingIntent matching ignores extras, so the
        // target and request code alone pick the alarm.
        alarms().cancel(PendingIntent.getActivity(context, seconds, new Intent(context, EveryDayExeciseActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
