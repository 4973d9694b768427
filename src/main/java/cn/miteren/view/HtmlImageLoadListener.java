/*
 * Finishes an image started by HtmlImageGetter. It scales the loaded bitmap to the getter's screen
 * width, stores it in the waiting drawable and makes the TextView show it.
 */
package cn.miteren.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class HtmlImageLoadListener extends SimpleImageLoadingListener {
    final HtmlImageGetter imageGetter;
    final HtmlImageGetter.ImageBitmapDrawable drawable;

    HtmlImageLoadListener(HtmlImageGetter htmlImageGetter, HtmlImageGetter.ImageBitmapDrawable imageBitmapDrawable) {
        imageGetter = htmlImageGetter;
        drawable = imageBitmapDrawable;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Bitmap bm = loadedImage;

        int bitmapWidth = imageGetter.screenWidth;
        // The same factor on both axes keeps the aspect ratio, e.g. a 540 by 300 image on a
        // 1080-wide screen gets 2.0 and becomes 1080 by 600.
        float scaleFactor = ((float) bitmapWidth) / bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        bm = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
        drawable.bitmap = bm;
        drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());// 设置显示的大小

        imageGetter.textView.invalidate();
        // 重新设置文本以刷新图片显示
        imageGetter.textView.setText(imageGetter.textView.getText());
    }
}
