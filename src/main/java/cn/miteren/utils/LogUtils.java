/*
 * Writes debug lines to Android's log under one fixed tag.
 */
package cn.miteren.utils;

import android.util.Log;

/**
 * Debug log of the whole app, written under one tag.
 */
public class LogUtils {
    private static final String TAG = "zhuntiku";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null" before it is written.
        Log.d(TAG, String.valueOf(msg));
    }
}
