/*
 * Static helpers that screens reach without a Context of their own; most go through getContext,
 * the application context from SysApplication, and so work only after it has been set. Stored user
 * values come from SpUtil with empty-text defaults, so callers get "" rather than null before
 * login. The exam helpers flatten a paper's rules through ruleQuestions in one fixed order, so a
 * position names the same question in getQuestion and calculateScore, and formatChoices normalises
 * answers before they are compared.
 */
package cn.miteren.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.miteren.application.SysApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers shared by the screens: the app context and its resources, sizes, the stored user and
 * the app's request ids, threads, storage, and text.
 */
public class AppUtils {
    /** Sent as "key" with the app's API requests. */
    private static final String API_KEY = "zhuntiku_android";
    /** The exam class this build serves; Activity_Login sends the same id as sysClassId. */
    private static final String SYS_CLASS_ID = "1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed";
    /** The agent id of this build. The all-zero id is the app's own, which lists exam categories. */
    private static final String USER_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * The application context, set at the start of SysApplication.onCreate.
     */
    public static Context getContext() {
        return SysApplication.getAppContext();
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * A tinted copy of drawable in the theme color named by attr (e.g. R.attr.colorTheme), with
     * bounds set to its own size when it has none, ready for setCompoundDrawables.
     */
    public static Drawable tintDrawable(Drawable drawable, int attr) {
        // mutate comes first so the tint does not spread to other users of the same drawable
        // resource; wrap lets setTint work on older API levels.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, getAttrColor(getContext(), attr));
        // Existing bounds are kept; empty bounds are replaced because setCompoundDrawables draws
        // nothing with zero bounds.
        if (tinted.getBounds().isEmpty()) {
            tinted.setBounds(0, 0, tinted.getIntrinsicWidth(), tinted.getIntrinsicHeight());
        }
        return tinted;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * The color the context's theme gives attr.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references to the final value. If the theme lacks attr, value.data
        // stays 0, which is fully transparent.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static View inflate(int layoutRes) {
        // With no parent, layout params on the XML root are not applied, so callers must set their
        // own.
        return View.inflate(getContext(), layoutRes, null);
    }

    /**
     * Closes the dialog if it is showing.
     */
    public static void dismissDialog(Dialog dialog) {
        // Does nothing for null or for a dialog that is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * dp in pixels.
     */
    public static int dip2px(double dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // plus 0.5 is 17.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * A text size of sp scaled pixels, in the unit TextView.setTextSize(float) takes.
     */
    public static float sp(double sp) {
        // setTextSize(float) already reads its argument as sp, so the value is only narrowed to
        // float.
        return (float) sp;
    }

    /**
     * The "key" the app's API requests carry.
     */
    public static String getKey() {
        return API_KEY;
    }

    /**
     * The app's sign, stored under "sign".
     */
    public static String getSign() {
        // Read fresh from SpUtil on each call, so a sign stored later is picked up at once.
        return (String) SpUtil.get(getContext(), "sign", "");
    }

    public static String getSysClassId() {
        return SYS_CLASS_ID;
    }

    /**
     * The exam picked by the user, stored under "examId".
     */
    public static String getExamId() {
        return (String) SpUtil.get(getContext(), "examId", "");
    }

    /**
     * The subject picked by the user, stored under "subjectId".
     */
    public static String getSubjectId() {
        return (String) SpUtil.get(getContext(), "subjectId", "");
    }

    /**
     * The logged-in user, stored under "username"; empty when nobody is logged in.
     */
    public static String getUsername() {
        return (String) SpUtil.get(getContext(), "username", "");
    }

    /**
     * The session token of the logged-in user, stored under "loginToken" at login.
     */
    public static String getLoginToken() {
        return (String) SpUtil.get(getContext(), "loginToken", "");
    }

    public static String getUserId() {
        return USER_ID;
    }

    /**
     * The time now, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCreateTime() {
        // A new SimpleDateFormat is built on each call; that class is not thread safe, so no
        // instance is shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * The path and query that follow the share host: the app's sign, as the other share links
     * carry it.
     */
    public static String getShareUrlPath() {
        return "?sign=" + getSign();
    }

    /**
     * Offers a link to share on WeChat or QQ; listener hears the outcome.
     */
    public static void share(android.app.Activity activity, String title, String text, String url,
                             com.umeng.socialize.UMShareListener listener) {
        new com.umeng.socialize.ShareAction(activity)
                .setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.QQ)
                .withTitle(title).withText(text).withTargetUrl(url).setCallback(listener).open();
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String number) {
        // matches requires the whole string to fit, so spaces, a +86 prefix, a twelfth digit or a
        // second digit of 0 to 2 all fail.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * The "State" of a JSON reply, or -1 when the text is no JSON object with a State.
     */
    public static int getResultState(String json) {
        try {
            // A missing State key or a value that is not an integer also throws JSONException,
            // giving -1.
            return new JSONObject(json).getInt("State");
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * Runs task on the main thread: at once when called there, otherwise posted to it.
     */
    public static void runOnUiThread(Runnable task) {
        // Comparing loopers tells whether the caller is on the main thread. There the task runs
        // before this method returns; from other threads it runs later, after this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Root of the built-in storage, or with sd of the removable SD card (the built-in one when
     * there is no card).
     */
    public static String getStoragePath(Context context, boolean sd) {
        if (sd) {
            // The first files dir is on the primary storage, any further one on a card.
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            // dirs[1] is null when the card is not mounted; in that case, and with no card, the
            // built-in root is used.
            if (dirs.length > 1 && dirs[1] != null) {
                String path = dirs[1].getAbsolutePath();
                // Cuts off the app folder, so /storage/card/Android/data/app/files becomes
                // /storage/card; end > 0 keeps the whole path when that segment is missing.
                int end = path.indexOf("/Android/data/");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Free space on the built-in storage, or with sd on the SD card, in GB with two decimals.
     */
    public static String getStorageSize(boolean sd) {
        StatFs stat = new StatFs(getStoragePath(getContext(), sd));
        // Casting to double before multiplying keeps the int counts from overflowing: 2,621,440
        // free blocks of 4096 bytes is 2^30 times 10 bytes, giving "10.00".
        double gb = (double) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024 * 1024);
        // Locale.US keeps a dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.2f", gb);
    }

    /**
     * Makes the download folder chosen in the settings (stored under "s_downloadpath").
     */
    public static void refreshDownloadPath() {
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        new File((String) SpUtil.get(getContext(), "s_downloadpath", "")).mkdirs();
    }

    /**
     * ms as mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatTime(long ms) {
        // Integer division drops the milliseconds: 3,725,000 ms is 3725 s and 1 hour, giving
        // 01:02:05, while 125,000 ms gives 02:05.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The play address of a cloud video, from its user unique (uu) and video unique (vu).
     */
    public static String buildPlayUrl(String uu, String vu) {
        return "uu=" + uu + "&vu=" + vu;
    }

    public static void loadImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /**
     * Shows placeholderRes while loading and when the image cannot be had.
     */
    public static void loadImage(ImageView view, String url, int placeholderRes) {
        // One placeholder covers three cases: while loading, a null or empty url, and a failed
        // load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * The text of an HTML fragment, without images and white space, for speech.
     */
    public static String toPlainText(String html) {
        // Strips ordinary whitespace, no-break and ideographic spaces, and U+FFFC, the object
        // character Html.fromHtml leaves where an image was.
        return Html.fromHtml(html).toString().replaceAll("[\\s\\u00A0\\u3000\\uFFFC]", "");
    }

    /**
     * MD5 of text as 32 hex digits.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // %032x pads with leading zeros that BigInteger would drop, and signum 1 keeps the
            // digest read as a positive number.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    public static CharSequence strikeThrough(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The options chosen after a run of taps: choices lists every tapped option name, comma
     * separated, and a second tap takes an option back. Returns those tapped an odd number of
     * times, sorted and comma separated ("A,C,A,B" gives "B,C").
     */
    public static String formatChoices(String choices) {
        // The TreeMap keeps names sorted, which gives the result its order.
        Map<String, Integer> taps = new TreeMap<String, Integer>();
        for (String name : choices.split(",")) {
            // Empty pieces from doubled or edge commas are skipped.
            if (name.length() > 0) {
                Integer count = taps.get(name);
                taps.put(name, count == null ? 1 : count + 1);
            }
        }
        StringBuilder chosen = new StringBuilder();
        for (Map.Entry<String, Integer> entry : taps.entrySet()) {
            // An odd count means chosen, so three taps still select: "A,A,A" gives "A".
            if (entry.getValue() % 2 == 1) {
                if (chosen.length() > 0) {
                    chosen.append(",");
                }
                chosen.append(entry.getKey());
            }
        }
        return chosen.toString();
    }

    /**
     * Each entry as a String extra under its key.
     */
    public static Bundle mapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * The question at a position of a paper, counting each rule's questions and then its
     * materials' questions, in order; null past the last one.
     */
    public static cn.miteren.bean.Questions getQuestion(cn.miteren.bean.GetPaperRuleQuestionsInfo info, int position) {
        // info.Data and its PaperRuleQuestions must be non-null. With rules holding 3 and 2
        // questions, position 4 skips the first rule (4 - 3 = 1) and returns the second question
        // of the second rule.
        for (cn.miteren.bean.GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions rule : info.Data.PaperRuleQuestions) {
            java.util.List<cn.miteren.bean.Questions> questions = ruleQuestions(rule);
            if (position < questions.size()) {
                return questions.get(position);
            }
            position -= questions.size();
        }
        return null;
    }

    /**
     * The score of answers (position to chosen option names) on a paper: each question answered
     * with exactly its right options earns its rule's QuestionsScore.
     */
    public static double calculateScore(cn.miteren.bean.GetPaperRuleQuestionsInfo info, Map<String, String> answers) {
        double score = 0;
        int position = 0;
        for (cn.miteren.bean.GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions rule : info.Data.PaperRuleQuestions) {
            // A rule without QuestionsScore adds nothing; a value that is not a number makes
            // parseDouble throw.
            String each = rule.PaperRule == null ? null : rule.PaperRule.QuestionsScore;
            for (cn.miteren.bean.Questions question : ruleQuestions(rule)) {
                // position advances for every question, answered or not, in the same order as
                // getQuestion, so answer keys "0", "1" and so on match getQuestion's positions.
                String answer = answers.get("" + position++);
                if (answer != null && question.Answers != null && each != null
                        && formatChoices(answer).equals(formatChoices(question.Answers))) {
                    score += Double.parseDouble(each);
                }
            }
        }
        return score;
    }

    private static java.util.List<cn.miteren.bean.Questions> ruleQuestions(
            cn.miteren.bean.GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions rule) {
        java.util.List<cn.miteren.bean.Questions> questions = new java.util.ArrayList<cn.miteren.bean.Questions>();
        // Questions set directly on the rule come before those of its materials, material by
        // material; null lists are skipped.
        if (rule.Questions != null) {
            questions.addAll(rule.Questions);
        }
        if (rule.Materials != null) {
            for (cn.miteren.bean.GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials material : rule.Materials) {
                if (material.Questions != null) {
                    questions.addAll(material.Questions);
                }
            }
        }
        return questions;
    }

    /**
     * Opens the app screen of an action type: "1" exam-point practice, "2" the course centre, "5"
     * the page of course id. newTask is needed when context is no Activity (the app context).
     */
    public static void openAction(Context context, String url, String type, String mode, String title, String id,
                                  boolean newTask) {
        android.content.Intent intent = new android.content.Intent();
        if ("1".equals(type)) {
            intent.setClassName(context, "cn.miteren.activity.SelfExamPointTestActivity");
        } else if ("2".equals(type)) {
            intent.setClassName(context, "cn.miteren.activity.SelectSelfCourseActivity");
        } else if ("5".equals(type)) {
            intent.setClassName(context, "cn.miteren.activity.SelfExamCourseDetailActivity");
            // Only type "5" passes id, as the productId extra.
            intent.putExtra("productId", id);
        } else {
            // Any other type, null included, returns without starting anything.
            return;
        }
        if (newTask) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
