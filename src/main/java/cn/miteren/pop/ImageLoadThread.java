/*
 * Runs one decode per thread. It decodes path through cache.decodeSampledBitmap, stores the bitmap
 * in the cache under path, then reports it together with originalPath so the caller can match it
 * to the item that asked. smallPath and originalPath serve only the failure log and the callback.
 * The callback runs on this worker thread, so any view work it does must be moved to the main
 * thread by the callback itself.
 */
package cn.miteren.pop;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.miteren.utils.LogUtils;

import java.io.IOException;

/**
 * Loads one picture for BitmapCache off the main thread: decodes path (the thumbnail when
 * isSmall, else the original) at a reduced size, caches it under path and hands it to the
 * callback with the original's path.
 */
class ImageLoadThread extends Thread {
    private final BitmapCache cache;
    private final boolean isSmall;
    private final String smallPath;
    private final String originalPath;
    private final String path;
    private final BitmapCache.ImageLoadCallback callback;
    private final ImageView imageView;

    ImageLoadThread(BitmapCache cache, boolean isSmall, String smallPath, String originalPath, String path,
                    BitmapCache.ImageLoadCallback callback, ImageView imageView) {
        this.cache = cache;
        this.isSmall = isSmall;
        this.smallPath = smallPath;
        this.originalPath = originalPath;
        this.path = path;
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            bitmap = cache.decodeSampledBitmap(path);
        } catch (IOException e) {
            LogUtils.log("图片读取失败:" + (isSmall ? smallPath : originalPath) + " " + e);
            // On a read failure nothing is cached and the callback never fires, so the view keeps
            // whatever it already showed.
            return;
        }
        cache.cacheBitmap(path, bitmap);
        if (callback != null) {
            callback.onBitmapLoaded(imageView, bitmap, originalPath);
        }
    }
}
