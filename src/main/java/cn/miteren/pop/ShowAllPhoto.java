/*
 * Builds its layout in code: one ImageView per entry of PhotoSelection.selected, inside a vertical
 * layout wrapped in a ScrollView. It shows the bitmaps already stored on the items and loads none
 * itself.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * All the photos picked for the refund, one under another.
 */
public class ShowAllPhoto extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout photos = new LinearLayout(this);
        photos.setOrientation(LinearLayout.VERTICAL);
        for (PhotoItem item : PhotoSelection.selected) {
            ImageView view = new ImageView(this);
            // Keeps each view's height in proportion to its bitmap; an item whose bitmap is still
            // null gives an empty view.
            view.setAdjustViewBounds(true);
            view.setImageBitmap(item.getBitmap());
            photos.addView(view);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(photos);
        setContentView(scroll);
    }
}
