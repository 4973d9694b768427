/*
 * Keeps one Toast per instance, made on the first show and reused after that by changing its text,
 * so the messages of one screen replace each other.
 */
package cn.miteren.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for one screen. A new message replaces the one still showing instead of queueing
 * behind it.
 */
public class ToastUtil {
    private final Context context;
    private Toast toast;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public void show(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
