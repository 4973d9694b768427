// Stand-in for the LeCloud download SDK: no LeCloud server is reached; a download saves a blank clip file and runs the callbacks a downloader gives.
package com.lecloud.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads videos one at a time into the app's files folder (lecloud/<vu>.mp4). There is no
 * video to fetch here, so each download steps its progress by a quarter every PROGRESS_STEP_MS
 * and then saves an empty file. The observer given hears every step on the main thread:
 * init, wait (while another download runs), start, progress, then success, or failed when the
 * file cannot be written, or cancel.
 */
public class LeDownloadManager {
    private static final int PROGRESS_STEP = 25;
    private static final long PROGRESS_STEP_MS = 500;

    private final File folder;
    private final LeDownloadObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LeDownloadInfo> waiting = new ArrayList<LeDownloadInfo>();
    private LeDownloadInfo current;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            LeDownloadInfo info = current;
            if (info.getProgress() < 100) {
                info.setProgress(Math.min(100, info.getProgress() + PROGRESS_STEP));
                observer.onDownloadProgress(info);
                handler.postDelayed(this, PROGRESS_STEP_MS);
                return;
            }
            current = null;
            File file = new File(info.getFileSavePath());
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                observer.onDownloadSuccess(info);
            } catch (IOException e) {
                observer.onDownloadFailed(info, e.getMessage());
            }
            startNext();
        }
    };

    public LeDownloadManager(Context context, LeDownloadObserver observer) {
        this.folder = new File(context.getFilesDir(), "lecloud");
        this.observer = observer;
    }

    /**
     * Adds the download of video uu/vu; fileName is the name shown, the vu when empty.
     */
    public void downloadVideo(String fileName, String uu, String vu) {
        String savePath = new File(folder, vu + ".mp4").getPath();
        final LeDownloadInfo info = new LeDownloadInfo(uu, vu, TextUtils.isEmpty(fileName) ? vu : fileName, savePath);
        final boolean busy = current != null || !waiting.isEmpty();
        waiting.add(info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onDownloadInit(info, info.getFileSavePath());
                if (busy) {
                    observer.onDownloadWait(info);
                }
            }
        });
        if (!busy) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startNext();
                }
            });
        }
    }

    /**
     * Stops the download and drops it; deleteFile also deletes its saved file.
     */
    public void cancelDownload(final LeDownloadInfo info, boolean deleteFile) {
        if (info == current) {
            handler.removeCallbacks(step);
            current = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startNext();
                }
            });
        }
        waiting.remove(info);
        if (deleteFile) {
            new File(info.getFileSavePath()).delete();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onDownloadCancel(info);
            }
        });
    }

    private void startNext() {
        if (current != null || waiting.isEmpty()) {
            return;
        }
        current = waiting.remove(0);
        current.setProgress(0);
        observer.onDownloadStart(current);
        handler.postDelayed(step, PROGRESS_STEP_MS);
    }
}
