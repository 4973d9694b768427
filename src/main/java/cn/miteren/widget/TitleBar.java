/*
 * Finds the four views of the shared title bar once, in an activity's window or a fragment's root
 * view. It keeps them in final fields so a screen can set the title and right text directly, or
 * take a view to attach its own listeners.
 */
package cn.miteren.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;

/**
 * The title bar a screen takes in with <include layout="@layout/title_bar"/>: back image
 * (imageview_title_back), title (textview_title_bar), right text (textview_title_right) and right
 * image (imageView_title_right).
 */
public class TitleBar {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    /**
     * The decor view holds the whole window, so the bar is found only after setContentView has put
     * a layout containing it in place; called earlier, every field is null.
     */
    public TitleBar(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /**
     * For a fragment: the bar inside its root view.
     */
    public TitleBar(View root) {
        backView = (ImageView) root.findViewById(R.id.imageview_title_back);
        titleView = (TextView) root.findViewById(R.id.textview_title_bar);
        rightTextView = (TextView) root.findViewById(R.id.textview_title_right);
        rightImageView = (ImageView) root.findViewById(R.id.imageView_title_right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }
}
