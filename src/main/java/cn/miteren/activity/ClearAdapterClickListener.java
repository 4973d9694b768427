/*
 * When clicked, detaches the message list's adapter so its rows clear, then has My_Message reload
 * the messages.
 */
package cn.miteren.activity;

import android.view.View;

class ClearAdapterClickListener implements View.OnClickListener {
    final My_Message activity;
    ClearAdapterClickListener(cn.miteren.activity.My_Message my_message) {
        activity = my_message;
    }

    public void onClick(View v) {
        activity.listView.setAdapter(null);
        activity.reload();
    }
}
