/*
 * Key listener for the login screen that turns the Enter key into a login attempt.
 */
package cn.miteren.activity;

import android.view.KeyEvent;
import android.view.View;

class LoginKeyListener implements View.OnKeyListener {
    final Activity_Login activity;

    LoginKeyListener(Activity_Login activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Login fires only on key release. Returning true on both down and up keeps Enter from
            // reaching the view, so one press makes one attempt.
            if (event.getAction() == KeyEvent.ACTION_UP)
                activity.attemptLogin();
            return true;
        }
        return false;
    }
}
