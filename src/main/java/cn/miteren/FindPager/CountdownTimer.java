/*
 * Keeps an on/off flag for each reminder time in the private "countdown_timer" preferences, keyed
 * by the time string itself. updateStatus writes one flag. times() first seeds the default times
 * as off when the store is empty. It then reads every entry back as a two-key row and sorts the
 * rows by minutes after midnight, because preferences hand back their entries in no set order.
 */
package cn.miteren.FindPager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The stored on ("1") or off ("0") state of each reminder time.
 */
public class CountdownTimer {
    /** The reminder times offered, off, until any time is stored. */
    private static final String[] DEFAULT_TIMES = {"8:00", "12:00", "20:00"};

    private final Context context;

    public CountdownTimer(Context context) {
        this.context = context;
    }

    public void updateStatus(String time, String status) {
        // apply() writes to disk in the background, but the in-memory store holds the value at
        // once, so times() can read it straight after.
        store().edit().putString(time, status).apply();
    }

    /**
     * The stored reminder times in the order of the day, each a row of "time" ("H:mm") and "statu"
     * ("1" on, "0" off), as TimeSwitchAdapter shows them.
     */
    public ArrayList<Map<String, String>> times() {
        // Defaults are added only when the store is fully empty; once any time is stored, no
        // default is added back.
        if (store().getAll().isEmpty()) {
            for (String time : DEFAULT_TIMES) {
                updateStatus(time, "0");
            }
        }
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("time", entry.getKey());
            row.put("statu", String.valueOf(entry.getValue()));
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                // Rows are compared by minutes, not by text. "8:00" is 480 and "12:00" is 720, so
                // 8:00 comes first even though "12:00" sorts before "8:00" as a string.
                return minutes(a.get("time")) - minutes(b.get("time"));
            }
        });
        return rows;
    }

    private static int minutes(String time) {
        // Parses "H:mm" into minutes after midnight; for example, "20:00" gives 20*60+0 = 1200. A
        // key without a colon, or with non-digits, throws here.
        return Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("countdown_timer", Context.MODE_PRIVATE);
    }
}
