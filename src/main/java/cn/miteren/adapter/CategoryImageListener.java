/*
 * Shows the bitmap delivered by a Universal Image Loader request in the ImageView given at
 * construction, after the base listener's own completion handling; ExamCategoryAdapter creates one
 * per row bind for that row's icon.
 */
package cn.miteren.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class CategoryImageListener extends SimpleImageLoadingListener {
    final ExamCategoryAdapter adapter;
    final ImageView imageView;

    CategoryImageListener( ExamCategoryAdapter adapter, ImageView imageView) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

        imageView.setImageBitmap(loadedImage);
    }
}
