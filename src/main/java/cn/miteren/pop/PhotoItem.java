/*
 * Plain holder of a photo's paths and its loaded bitmap; getPath and setPath work on imagePath,
 * while thumbnailPath and the bitmap may stay null.
 */
package cn.miteren.pop;

import android.graphics.Bitmap;

/**
 * One photo picked for a refund: its file, its thumbnail file if the album has one, and the
 * bitmap shown for it once loaded.
 */
public class PhotoItem {
    public String imagePath;
    public String thumbnailPath;
    /**
     * Null until a loader sets it; ShowAllPhoto shows whatever is here at that moment.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return imagePath;
    }

    public void setPath(String path) {
        imagePath = path;
    }
}
