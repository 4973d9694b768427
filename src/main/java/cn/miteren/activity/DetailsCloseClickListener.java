/*
 * Finishes the NengliPingguDetailsActivity it was built with whenever its view is clicked, so that
 * screen closes.
 */
package cn.miteren.activity;

import android.view.View;

class DetailsCloseClickListener
        implements android.view.View.OnClickListener {
    final NengliPingguDetailsActivity activity;
    DetailsCloseClickListener(NengliPingguDetailsActivity nengliPingguDetailsActivity) {
        activity = nengliPingguDetailsActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }

}
