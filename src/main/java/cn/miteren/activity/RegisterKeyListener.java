/*
 * Makes Enter submit the registration form: attemptRegister runs once on key up. Both the down and
 * the up events are consumed, so the field never receives the Enter itself.
 */
package cn.miteren.activity;

import android.view.KeyEvent;
import android.view.View;

class RegisterKeyListener implements View.OnKeyListener {
    final Activity_Register activity;

    RegisterKeyListener(Activity_Register activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                activity.attemptRegister();
            return true;
        }
        return false;
    }
}
