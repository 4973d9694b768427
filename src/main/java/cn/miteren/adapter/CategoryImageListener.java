package cn.miteren.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.f.d;

/**
 * Holds the ImageView given at creation. After the superclass call, the loaded bitmap is set on
 * that view.
 */
class CategoryImageListener extends d {
    final ExamCategoryAdapter adapter;
    final ImageView imageView;

    CategoryImageListener( ExamCategoryAdapter adapter, ImageView imageView) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);

        imageView.setImageBitmap(loadedImage);
    }
}
