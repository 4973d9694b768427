/*
 * Keeps a SQLite table of download rows and owns the one LeDownloadManager, which reports every
 * event back to this object. A video enters with add as a stopped row, and start marks it waiting
 * and hands it to the downloader. onDownloadInit then caches the downloader's info in running and
 * saves the path, progress events keep state and progress current, and success, stop and failure
 * drop the cache entry and set the final state. loadItems reads rows back, preferring the cached
 * live info, and every event is forwarded to the single listener when one is set.
 */
package cn.miteren.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.miteren.bean.VideoPlayBean;

import com.lecloud.sdk.download.LeDownloadManager;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's video downloads: a table of the videos added for download, keyed by vu, with the
 * course version they belong to ("new" chapter lessons, "old" course videos), and the one
 * downloader of the app. Each download event updates the table and is passed on to the listener
 * of the download manage screen while it is open.
 */
public class DownloadStore extends SQLiteOpenHelper implements LeDownloadObserver {
    /** Groups of loadItems: downloads under way or waiting, and finished ones. */
    public static final String KEY_DOWNLOADING = "downloading";
    public static final String KEY_FINISHED = "finished";

    /**
     * These values live in the state column, and state() returns -1 when no row exists, which is
     * what isExist tests against.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_STOPPED = 3;

    private static DownloadStore instance;

    private final Context context;
    private final LeDownloadManager downloader;
    /** The downloader's own info of each video it holds, by vu. */
    private final Map<String, LeDownloadInfo> running = new HashMap<String, LeDownloadInfo>();
    /**
     * Only one listener is held and setListener replaces it; while it is null, events only update
     * the table.
     */
    private LeDownloadObserver listener;

    private DownloadStore(Context context) {
        // The schema is version 1 and onUpgrade does nothing, so any column change needs a new
        // version together with upgrade code.
        super(context, "downloads.db", null, 1);
        this.context = context;
        downloader = new LeDownloadManager(context, this);
    }

    public static synchronized DownloadStore get(Context context) {
        Context app = context.getApplicationContext();
        // When the application context differs, a fresh helper and a fresh downloader are made,
        // and the cached running map of the old instance is left behind.
        if (instance == null || instance.context != app) {
            instance = new DownloadStore(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because vu is the primary key, add with CONFLICT_REPLACE replaces an existing row for
        // the same video rather than adding a second one.
        db.execSQL("CREATE TABLE downloads (vu TEXT PRIMARY KEY, uu TEXT, title TEXT, classHoursId TEXT,"
                + " tag TEXT, state INTEGER, progress INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public LeDownloadManager getDownloader() {
        return downloader;
    }

    public void setListener(LeDownloadObserver listener) {
        this.listener = listener;
    }

    public boolean isExist(String vu) {
        return state(vu) >= 0;
    }

    /**
     * Waiting for its turn or under way.
     */
    public boolean isDownloading(String vu) {
        int state = state(vu);
        return state == STATE_WAITING || state == STATE_DOWNLOADING;
    }

    public boolean isFinished(String vu) {
        return state(vu) == STATE_FINISHED;
    }

    public void add(VideoPlayBean.VideoPlayData item, String tag) {
        ContentValues values = new ContentValues();
        values.put("vu", item.vu);
        values.put("uu", item.uu);
        values.put("title", item.title);
        values.put("classHoursId", item.ClassHoursId);
        values.put("tag", tag);
        // A video is stored as stopped with progress 0 and no path; re-adding an existing vu
        // replaces the whole row, which clears its path and gives it a new rowid, so it moves to
        // the end of the list order.
        values.put("state", STATE_STOPPED);
        values.put("progress", 0);
        getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Starts the download of a stored video (again, after a stop).
     */
    public void start(String uu, String vu) {
        // A progress of -1 and a null path leave those columns as stored. The title comes from the
        // row, or "" if there is none, and in that case the update changes nothing but the
        // download is still requested.
        update(vu, STATE_WAITING, -1, null);
        downloader.downloadVideo(title(vu), uu, vu);
    }

    public void remove(String vu) {
        getWritableDatabase().delete("downloads", "vu = ?", new String[]{vu});
    }

    /**
     * The stored videos of the group key (KEY_DOWNLOADING or KEY_FINISHED) and version tag, in the
     * order added; a video the downloader holds comes as the downloader's own info.
     */
    public List<LeDownloadInfo> loadItems(String key, String tag) {
        List<LeDownloadInfo> items = new ArrayList<LeDownloadInfo>();
        // Any key other than KEY_FINISHED selects every row that is not finished, which includes
        // waiting and stopped rows; both forms bind STATE_FINISHED to the first placeholder.
        String where = KEY_FINISHED.equals(key) ? "state = ?" : "state != ?";
        Cursor cursor = getReadableDatabase().query("downloads", new String[]{"uu", "vu", "title", "path", "progress"},
                where + " AND tag = ?", new String[]{"" + STATE_FINISHED, tag}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // The cursor indexes follow the projection: 0 uu, 1 vu, 2 title, 3 path, 4
                // progress.
                LeDownloadInfo info = running.get(cursor.getString(1));
                if (info == null) {
                    info = new LeDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                    info.setProgress(cursor.getInt(4));
                }
                items.add(info);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private int state(String vu) {
        Cursor cursor = getReadableDatabase().query("downloads", new String[]{"state"}, "vu = ?",
                new String[]{vu}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private String title(String vu) {
        Cursor cursor = getReadableDatabase().query("downloads", new String[]{"title"}, "vu = ?",
                new String[]{vu}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * A negative progress or a null path leaves that column unchanged; a vu with no row updates
     * nothing.
     */
    private void update(String vu, int state, int progress, String path) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        if (progress >= 0) {
            values.put("progress", progress);
        }
        if (path != null) {
            values.put("path", path);
        }
        getWritableDatabase().update("downloads", values, "vu = ?", new String[]{vu});
    }

    @Override
    public void onDownloadInit(LeDownloadInfo info, String savePath) {
        // The info is cached before the listener hears of it, so a listener that reloads through
        // loadItems already gets the live object.
        running.put(info.getVu(), info);
        update(info.getVu(), STATE_WAITING, -1, savePath);
        if (listener != null) {
            listener.onDownloadInit(info, savePath);
        }
    }

    @Override
    public void onDownloadWait(LeDownloadInfo info) {
        // The wait event is only forwarded; the row keeps the waiting state that start set.
        if (listener != null) {
            listener.onDownloadWait(info);
        }
    }

    @Override
    public void onDownloadStart(LeDownloadInfo info) {
        update(info.getVu(), STATE_DOWNLOADING, info.getProgress(), null);
        if (listener != null) {
            listener.onDownloadStart(info);
        }
    }

    @Override
    public void onDownloadProgress(LeDownloadInfo info) {
        update(info.getVu(), STATE_DOWNLOADING, info.getProgress(), null);
        if (listener != null) {
            listener.onDownloadProgress(info);
        }
    }

    @Override
    public void onDownloadSuccess(LeDownloadInfo info) {
        running.remove(info.getVu());
        // On success the progress is pinned at 100 and the downloader's final file path is stored.
        update(info.getVu(), STATE_FINISHED, 100, info.getFileSavePath());
        if (listener != null) {
            listener.onDownloadSuccess(info);
        }
    }

    @Override
    public void onDownloadStop(LeDownloadInfo info) {
        running.remove(info.getVu());
        update(info.getVu(), STATE_STOPPED, -1, null);
        if (listener != null) {
            listener.onDownloadStop(info);
        }
    }

    @Override
    public void onDownloadFailed(LeDownloadInfo info, String msg) {
        running.remove(info.getVu());
        update(info.getVu(), STATE_STOPPED, -1, null);
        if (listener != null) {
            listener.onDownloadFailed(info, msg);
        }
    }

    @Override
    public void onDownloadCancel(LeDownloadInfo info) {
        // The row is set to stopped only when the cancelled info is the one cached for that vu;
        // otherwise the row and the cache are left untouched and the event is only forwarded.
        if (running.get(info.getVu()) == info) {
            running.remove(info.getVu());
            update(info.getVu(), STATE_STOPPED, -1, null);
        }
        if (listener != null) {
            listener.onDownloadCancel(info);
        }
    }

    @Override
    public void onGetVideoInfoRate(LeDownloadInfo info, List<String> rates) {
        if (listener != null) {
            listener.onGetVideoInfoRate(info, rates);
        }
    }
}
