// Stand-in for the xUtils HTTP download bundled with the LeCloud SDK: a plain java.net download that runs the RequestCallBack callbacks.
package com.lecloud.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests run on a thread of their own, their callbacks posted to the main thread.
 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url (GET) into the file target, making its folder; the callback gets the file.
     * A failed download leaves no file behind.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        // The download runs on a bare thread and nothing is returned to stop it, unlike xUtils,
        // whose download returns an HttpHandler that can cancel it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    save(url, file, callback);
                    final ResponseInfo<File> response = new ResponseInfo<File>(file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final HttpException e) {
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils download").start();
    }

    private void save(String url, File file, final RequestCallBack<File> callback) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE) {
                throw new HttpException(status + " " + connection.getResponseMessage(), null);
            }
            final long total = connection.getContentLengthLong();
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    int percent = total > 0 ? (int) (current * 100 / total) : -1;
                    // onLoading is sent at most once per whole percent, unlike xUtils, which paces
                    // it by time. With no content length the percent stays -1, never passes
                    // lastPercent, and so onLoading is never called.
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        final long loaded = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(total, loaded, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
