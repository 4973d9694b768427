/*
 * Wraps Dialog so a view built elsewhere becomes its content, with an optional theme resource. The
 * view is installed in onCreate, which runs when the dialog is first shown.
 */
package cn.miteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The Context-only constructor leaves contentView null; onCreate then sets no content view.
 */
public class ViewDialog extends Dialog {
    Context context;
    View contentView;

    public ViewDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ViewDialog(Context context, View contentView) {
        super(context);
        this.context = context;
        this.contentView = contentView;
    }

    public ViewDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        this.context = context;
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable is forced on here, replacing any setCancelable call made before creation.
        setCancelable(true);
        if (contentView != null) {
            setContentView(contentView);
        }
    }

}
