/*
 * An ImageView preset to FIT_CENTER, so the whole photo is scaled to fit inside the view without
 * cropping.
 */
package cn.miteren.pop;

import android.content.Context;
import android.widget.ImageView;

/**
 * One full-screen photo of the gallery, shown whole.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
