/*
 * Holds two separate photo sources. save writes a camera bitmap into the app's own picture folder
 * and records the file in the static path. albumPhotos scans the public camera and picture
 * folders, subfolders included, to build the album list. The two never call each other; path holds
 * the last successful save, or null before any.
 */
package cn.miteren.pop;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Photos on the device: the camera shots the app saves (path is the last one saved) and the
 * pictures of the device's photo folders.
 */
public class ImageStorage {
    public static String path;

    /**
     * Saves bitmap as name.jpg in the app's picture folder and sets path to the file.
     */
    public static void save(Bitmap bitmap, String name) {
        // This is the app-specific external folder, not a shared public one.
        File folder = AppUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed in finally so a failing compress does not leave it open.
                // path is set only after close succeeds, so a failed save keeps the previous path.
                out.close();
            }
            path = file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.log("照片保存失败:" + e);
        }
    }

    /**
     * The .jpg, .jpeg and .png files under the camera and picture folders, newest first.
     */
    public static ArrayList<PhotoItem> albumPhotos() {
        ArrayList<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b with a sorts newer files first, and Long.compare avoids the overflow
                // that subtracting timestamps could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        for (File file : sorted) {
            PhotoItem item = new PhotoItem();
            item.setPath(file.getAbsolutePath());
            photos.add(item);
        }
        return photos;
    }

    private static void collect(File folder, ArrayList<File> files) {
        File[] children = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The name is lower-cased so upper-case endings such as .JPG also match.
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, files);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                files.add(child);
            }
        }
    }
}
