/*
 * Keeps the checked state in a field and mirrors it to the selected state, so selector drawables
 * keyed on state_selected follow the check; toggle goes through setChecked to keep both in step.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row that can be checked, as an option of a multiple-choice question.
 */
public class CheckLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;

    public CheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
