/*
 * Reacts to one row's toggle in TimeSwitchAdapter, reaching into that adapter's data, status,
 * calendar, timer and context. Each branch swaps the toggle drawables to match getView, sets the
 * shared status and builds a new CountdownTimerTask in CountdownHolder.task before its schedule or
 * cancel call. The position is fixed when the listener is made, which holds because the adapter
 * attaches a new listener on every bind.
 */
package cn.miteren.adapter;

import android.widget.CompoundButton;

import cn.miteren.FindPager.CountdownHolder;
import cn.miteren.FindPager.CountdownTimerTask;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import java.util.Calendar;

/**
 * Handles one row's toggle. On schedules by seconds from midnight, and off cancels that
 * reminder. Both then persist the status under the time string.
 */
class TimeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final TimeSwitchAdapter adapter;
    final TimeSwitchAdapter.ViewHolder holder;
    final int position;

    TimeSwitchListener(TimeSwitchAdapter adapter, TimeSwitchAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on a user tap and also when getView's setChecked changes the state.
        if (isChecked) {
            holder.toggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));
            holder.toggle.setButtonDrawable(AppUtils.getDrawable((R.mipmap.colose1)));
            adapter.status = "1";

            String time = adapter.data.get(position).get("time");
            // A time such as "21:05" gives (21*60 + 5)*60 = 75900 seconds, the value passed to
            // schedule and to cancel.
            int hour = Integer.parseInt(time.split(":")[0]);
            int min = Integer.parseInt(time.split(":")[1]);
            CountdownHolder.task = new CountdownTimerTask(adapter.context);
            LogUtils.log("adapter关闭时分：" + (hour * 60 + min) * 60);
            LogUtils.log("adapter关闭时间：" + adapter.data.get(position).get("time"));
            CountdownHolder.task.schedule((hour * 60 + min) * 60, "" + adapter.data.get(position).get("time"), null);
        } else {
            holder.toggle.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.open),R.attr.colorPagerText));
            holder.toggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.open1));
            adapter.status = "0";

            String time = adapter.data.get(position).get("time");
            int hour = Integer.parseInt(time.split(":")[0]);
            int min = Integer.parseInt(time.split(":")[1]);
            CountdownHolder.task = new CountdownTimerTask(adapter.context);
            // Sets the shared calendar to today at the row's hour and minute with seconds and
            // milliseconds zeroed.
            adapter.calendar.setTimeInMillis(System.currentTimeMillis());
            adapter.calendar.set(Calendar.HOUR_OF_DAY, hour);
            adapter.calendar.set(Calendar.MINUTE, min);
            adapter.calendar.set(Calendar.SECOND, 0);
            adapter.calendar.set(Calendar.MILLISECOND, 0);
            // Cancels by the same seconds value that scheduling used, so both must come from the
            // same time string.
            CountdownHolder.task.cancel((hour * 60 + min) * 60);
        }
        String time = adapter.data.get(position).get("time");
        // Persists "1" or "0" keyed by the original time string, and keeps the row's data in step
        // for when it is bound again.
        adapter.timer.updateStatus(time, adapter.status);
        adapter.data.get(position).put("statu", adapter.status);
    }
}
