/*
 * Holds decoded bitmaps in a path-keyed map of soft references and fills ImageViews from it.
 * loadBitmap prefers the small path over the original and serves a cached bitmap at once when its
 * reference still holds one. Otherwise it clears the view and starts an ImageLoadThread with both
 * paths and the callback. decodeSampledBitmap reads a file's bounds first, then decodes it shrunk
 * by a power of two so neither side exceeds 256 pixels.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity{
    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure; a cleared entry stays
     * in the map and is treated as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    public Handler handler = new Handler();

    public final String tag = this.getClass().getSimpleName();

    public void cacheBitmap(String Path,Bitmap bitmap) {
        // An empty path or a null bitmap is ignored, so the cache never holds an empty key.
        if (TextUtils.isEmpty(Path) || bitmap == null) {
            return;
        }
        memoryCache.put(Path, new SoftReference<>(bitmap));
    }


    public void loadBitmap(ImageView imageView, String smallFilePath, String originalFilePath, ImageLoadCallback callback) {
        if(TextUtils.isEmpty(smallFilePath)&& TextUtils.isEmpty(originalFilePath)){
            Log.e(tag, "no paths pass in");
            return;
        }

        final String path;
        final boolean isSmallPath;
        if(!TextUtils.isEmpty(smallFilePath)){
            path = smallFilePath;
            isSmallPath = true;
        }else if(!TextUtils.isEmpty(originalFilePath)){
            path = originalFilePath;
            isSmallPath = false;
        }else{
            return;
        }

        SoftReference<Bitmap> softRef;
        if (memoryCache.containsKey(path)) {
            softRef = memoryCache.get(path);
            final Bitmap bmp = softRef.get();
            if (bmp != null ) {
                if(callback != null){
                    // The callback always receives originalFilePath as its extra parameter, even
                    // when the small path was the key that hit.
                    callback.onBitmapLoaded(imageView, bmp, originalFilePath);
                }
                imageView.setImageBitmap(bmp);
                Log.d(tag, "hit cache");
                return;
            }
        }

        // The view shows nothing until the load thread delivers, rather than whatever image it
        // held before.
        imageView.setImageBitmap(null);
        ImageLoadThread thread = new ImageLoadThread(BitmapCache.this,isSmallPath,smallFilePath,originalFilePath,path,callback,imageView);
        thread.start();
    }


    public interface ImageLoadCallback {
        void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }



    public Bitmap decodeSampledBitmap(String pathName) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                new File(pathName)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the stream is closed and reopened because that
        // pass has already consumed it.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, opts);
        bis.close();

        Integer scale = 0;
        while (true) {
            // Example: a 1000x600 image gives scale 0 (1000 > 256), then 1 (500 > 256), then 2
            // (250 and 150 fit), so inSampleSize is 2^2 = 4 and the result is about 250x150.
            if ((opts.outWidth >> scale > MAX_SIDE_LENGTH) || (opts.outHeight >> scale > MAX_SIDE_LENGTH)) {
                scale++;
            } else {
                break;
            }
        }

        bis = new BufferedInputStream(new FileInputStream(new File(pathName)));
        opts.inSampleSize = (int) Math.pow(SAMPLE_BASE, scale);
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeStream(bis, null, opts);
        bis.close();
        return bmp;
    }


    private static final int MAX_SIDE_LENGTH = 256;
    private static final double SAMPLE_BASE = 2d;
}
