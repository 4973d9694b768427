/*
 * Toggles one error-type option on ErrorCheckActivity when it is touched. The option at position
 * is either checked and added to the selection or unchecked and removed, and the RadioButton's
 * checked state is set by hand to match.
 */
package cn.miteren.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import cn.miteren.utils.LogUtils;

// 选择项点击
class ErrorCheckOptionTouchListener implements View.OnTouchListener {

    private final ErrorCheckActivity activity;
    private final int position;
    private final RadioButton button;

    ErrorCheckOptionTouchListener(ErrorCheckActivity activity, int position, RadioButton button) {
        this.activity = activity;
        this.position = position;
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LogUtils.log("position：" + position);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Toggling happens on ACTION_DOWN only. Returning true consumes the whole gesture,
                // so the RadioButton's own touch handling never runs and never toggles it a second
                // time.
                if (activity.selectedTypes.contains(activity.errorTypes.get(position))) {
                    button.setChecked(false);
                    activity.removeErrorType(position);
                } else {
                    button.setChecked(true);
                    activity.addErrorType(position);
                }
                break;
        }

        return true;
    }
}
