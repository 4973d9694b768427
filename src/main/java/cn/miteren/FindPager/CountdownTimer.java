package cn.miteren.FindPager;

import android.content.Context;

/**
 * The stored on ("1") or off ("0") state of each reminder time.
 */
public class CountdownTimer {
    private final Context context;

    public CountdownTimer(Context context) {
        this.context = context;
    }

    public void updateStatus(String time, String status) {
        context.getSharedPreferences("countdown_timer", Context.MODE_PRIVATE).edit().putString(time, status).apply();
    }
}
