/*
 * Static helpers for content unlocking, ads and the upgrade offer. share opens the share sheet
 * and, only on success, calls reportShare, which posts the unlock form and delivers the reply to
 * the caller's Handler under UNLOCK_RESULT. openAd chooses between a web screen and an app screen
 * from the ad's fields. Requests use the application context and the stored username and key from
 * AppUtils.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.miteren.activity.Activity_WebView;
import cn.miteren.activity.ShengJiSeverActivity;
import cn.miteren.bean.StudyADBean;

import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Ads, unlocking content by share or praise, and the upgrade-service offer.
 */
public class AdUtil {
    /** The code under which the unlock answer (AppointmentInfo) reaches the caller's Handler. */
    public static final int UNLOCK_RESULT = 20;

    /**
     * Opens what an ad leads to: its link in the web screen, otherwise the app screen of its
     * action type.
     */
    public static void openAd(StudyADBean.StudyADData ad) {
        // A link takes precedence; only an ad without url_link goes through AppUtils.openAction.
        if (!TextUtils.isEmpty(ad.url_link)) {
            Intent intent = new Intent(AppUtils.getContext(), Activity_WebView.class);
            intent.putExtra("title", ad.Title);
            intent.putExtra("url", ad.url_link);
            // The flag is required because the application context, not an Activity, starts the
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.getContext().startActivity(intent);
        } else {
            // type_action and type are turned into text because openAction compares them with
            // codes such as "5"; newTask is true for the same reason as above.
            AppUtils.openAction(AppUtils.getContext(), ad.url_link, "" + ad.type_action, "" + ad.type, ad.Title,
                    ad.ProductId, true);
        }
    }

    /**
     * Reports that the user shared or praised to unlock the content id (type: the kind of task,
     * way: the unlock way). The answer reaches handler as UNLOCK_RESULT.
     */
    public static void reportShare(String id, int type, int way, Handler handler) {
        FormEncodingBuilder params = new FormEncodingBuilder();
        // A null id is sent as an empty field rather than as the text null.
        params.add("id", id == null ? "" : id);
        params.add("type", "" + type);
        params.add("way", "" + way);
        params.add("username", AppUtils.getUsername());
        params.add("key", AppUtils.getKey());
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.exam-service.example/api/Unlock/Report",
                UNLOCK_RESULT).execute(params.build());
    }

    /**
     * Offers the link to share; once shared, the unlock of id is reported as by reportShare.
     */
    public static void share(Activity activity, final String id, final int type, final int way, final Handler handler,
                             String title, String text, String url) {
        // Only a successful share reports the unlock; an error or a cancel does nothing, so no
        // unlock is recorded.
        AppUtils.share(activity, title, text, url, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                reportShare(id, type, way, handler);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    /**
     * Opens the upgrade-service offer: the upgrade packages (any type but 1, the secret papers).
     */
    public static void showUpgrade(Activity activity) {
        // Started from the given Activity, so no new-task flag is needed, unlike in openAd.
        activity.startActivity(new Intent(activity, ShengJiSeverActivity.class).putExtra("type", 2));
    }
}
