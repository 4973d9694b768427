/*
 * A title-less Dialog whose layout is built in code: a spinner followed by a text view. The show
 * overloads replace the text before showing, and the plain show() reuses whatever text was set
 * last.
 */
package cn.miteren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;

/**
 * A modal dialog with a spinner and a message, shown while a request runs. show() keeps the last
 * message, which starts as msg_load_ing.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The padding is converted with AppUtils.dip2px so that it stays the same physical size on
        // every screen density.
        int padding = AppUtils.dip2px(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(R.string.msg_load_ing);
        layout.addView(messageView);
        setContentView(layout);
        // Touching outside the dialog does not close it; the back key is left to Dialog's default
        // behaviour.
        setCanceledOnTouchOutside(false);
    }

    public void show(int messageRes) {
        show(getContext().getString(messageRes));
    }

    public void show(String message) {
        // The text is set before showing, so the dialog opens with the new message, and a later
        // plain show() keeps it.
        messageView.setText(message);
        show();
    }
}
