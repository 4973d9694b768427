/*
 * Asks for confirmation in a dialog and, on yes, starts one of two unlock paths. Share mode passes
 * the id, type, mode and handler to AdUtil.share, with a fixed title, text and link. Every other
 * mode records the time and the id in the static fields and opens the app's market page. Both
 * paths first set pendingSectionId, so the returning screen knows which section to load. The
 * statics are shared by all instances, and a later unlock overwrites an earlier one.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.util.Date;

import cn.miteren.hdyzhuntiku.R;

/**
 * Unlocking locked content by share (mode 1) or by praise in the app market (mode 2). A praise
 * is reported by the screen the user comes back to: when shareTime is set and more than 10 s
 * have passed, it reports shareId with AdUtil.reportShare and reloads pendingSectionId.
 */
public class ShareState {
    /** When the user left to praise the app; -1 when no praise is pending. */
    public static long shareTime = -1;
    /** The content a pending praise unlocks. */
    public static String shareId = "";
    /** The section to load once the unlock is confirmed. */
    public static String pendingSectionId = "";
    public static String shareResult = "";

    private final Context context;
    private final int mode;
    private final int type;
    private final Handler handler;
    private final String id;

    /**
     * type is the kind of content (sent with the report), id the content to unlock.
     */
    public ShareState(Context context, int mode, int type, Handler handler, String id) {
        this.context = context;
        this.mode = mode;
        this.type = type;
        this.handler = handler;
        this.id = id;
    }

    public void show() {
        String appName = AppUtils.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setMessage(mode == 1 ? "分享给好友即可解锁本节内容" : "给" + appName + "一个好评即可解锁本节内容")
                .setNegativeButton("取消", null)
                .setPositiveButton(mode == 1 ? "去分享" : "去好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unlock();
                    }
                })
                .show();
    }

    private void unlock() {
        // Set before the branch, so both paths leave behind the section to load.
        pendingSectionId = id;
        // Only mode 1 shares; any other mode value, not just 2, goes to the market page.
        if (mode == 1) {
            String appName = AppUtils.getString(R.string.app_name);
            AdUtil.share((Activity) context, id, type, mode, handler, "给你推荐一款刷题神器:" + appName,
                    "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", "http://m.quiz-app.example/" + AppUtils.getShareUrlPath());
        } else {
            // Milliseconds since the epoch; the returning screen measures the 10 s from this
            // value.
            shareTime = new Date().getTime();
            shareId = id;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        }
    }
}
