/*
 * Runs on a worker thread over a copy of PhotoSelection.selected. It decodes a scaled bitmap for
 * every item that has a path but no bitmap, then sets PhotoSelection.index to the selection size.
 * Last, it posts notifyDataSetChanged to the UI thread so the grid redraws.
 */
package cn.miteren.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.miteren.pop.PhotoItem;
import cn.miteren.pop.PhotoSelection;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;

/**
 * Loads, off the main thread, the bitmaps of picked photos that have none yet (album picks carry
 * only their file), then redraws the refund screen's photo grid.
 */
class PhotoRefreshRunnable implements Runnable {
    private static final int MAX_SIDE = 256;
    final Activity_Tuikuan_Apply.PhotoAdapter adapter;

    PhotoRefreshRunnable(Activity_Tuikuan_Apply.PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The loop walks a copy, so items added to or removed from the shared list meanwhile do
        // not disturb it.
        for (PhotoItem item : new ArrayList<PhotoItem>(PhotoSelection.selected)) {
            if (item.getBitmap() == null && item.getPath() != null) {
                item.setBitmap(decode(item.getPath()));
            }
        }
        // The index is set to the size of the live list, not the copy.
        PhotoSelection.index = PhotoSelection.selected.size();
        // The adapter may only be told of changes on the UI thread, hence the post.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Decodes twice: first only the bounds, then the pixels at a power-of-two sample size that
     * brings both sides to MAX_SIDE or below. For a 3000x2000 photo the sample goes 1, 2, 4, 8,
     * 16, giving 187x125. An undecodable file reports -1 sizes, so the loop stops at 1 and the
     * second decode returns null.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
