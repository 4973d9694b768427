/*
 * Supplies images for Html text in a TextView. getDrawable hands back an empty drawable at once
 * and asks Universal Image Loader to fetch the source. HtmlImageLoadListener later fills that
 * drawable's bitmap, scaled to the screen width stored here, and refreshes the TextView.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义ImageGetter
 */

public class HtmlImageGetter implements Html.ImageGetter {
    TextView textView = null;
    Context context = null;
    int screenWidth;

    public HtmlImageGetter(TextView content, Context context) {
        this.context = context;
        this.textView = content;

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Read once, in pixels; the listener scales every loaded image to this width.
        screenWidth = dm.widthPixels;
    }

    @Override
    public Drawable getDrawable(String source) {
        ImageBitmapDrawable bitmapDrawable = new ImageBitmapDrawable();
        ImageLoader.getInstance().loadImage(source, new HtmlImageLoadListener(this, bitmapDrawable));// 使用开源异步加载图片库-UIL
        return bitmapDrawable;
    }

    public Rect getImageBounds(Context context) {
        // Casts the context to Activity and returns a 4:3 box at full display width, e.g. a width
        // of 1080 gives 1080 by 810.
        int widthPixels = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();// 手机屏幕分辨率宽
        int heightPixels = widthPixels * 3 / 4;
        return new Rect(0, 0, widthPixels, heightPixels);
    }

    /**
     * 加载网络图片后重新组装到Drawable
     */
    public class ImageBitmapDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the listener sets the bitmap, so the image slot stays blank
            // while loading.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

}
