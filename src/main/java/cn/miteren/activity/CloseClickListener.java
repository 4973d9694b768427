/*
 * Finishes the My_Message activity it was built with whenever its view is clicked, closing that
 * screen.
 */
package cn.miteren.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final My_Message activity;
    CloseClickListener(cn.miteren.activity.My_Message my_message) {
        activity = my_message;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
