// Stand-in for the JPush push client: no push server is reached and no message arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push client. With no push server to register with, the device never gets a
 * registration id and is never connected. Tags and an alias are kept in this process; each set
 * answers its callback, on the main thread, with success and the alias and tags now set.
 */
public class JPushInterface {
    private static final int SUCCESS = 0;
    private static final int MAX_TAG_BYTES = 40;

    private static Set<String> tags = new LinkedHashSet<String>();
    private static String alias = "";

    private JPushInterface() {
    }

    /** The client writes no log of its own, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    /** Nothing to start: there is no push server to connect to. */
    public static void init(Context context) {
    }

    /** Whether the client is connected to the push server: never, here. */
    public static boolean getConnectionState(Context context) {
        return false;
    }

    /** The id the push server gave this device: none, so "". */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * The tags that can be set: not blank, at most 40 bytes in UTF-8, made of letters, digits
     * and _ - @ ! # $ & * + = . |
     */
    public static Set<String> filterValidTags(Set<String> candidates) {
        Set<String> valid = new LinkedHashSet<String>();
        for (String tag : candidates) {
            if (isValidTag(tag)) {
                valid.add(tag);
            }
        }
        return valid;
    }

    public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        // newTags is stored as given, with no check against isValidTag, and the callback always
        // gets 0; the JPush client answers invalid tags with a non-zero code instead of storing
        // them.
        tags = new LinkedHashSet<String>(newTags);
        answer(callback, alias, tags);
    }

    public static void setAlias(Context context, String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        answer(callback, alias, tags);
    }

    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(SUCCESS, alias, tags);
            }
        });
    }

    private static boolean isValidTag(String tag) {
        if (tag == null || tag.trim().isEmpty()
                || tag.getBytes(StandardCharsets.UTF_8).length > MAX_TAG_BYTES) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (!Character.isLetterOrDigit(c) && "_-@!#$&*+=.|".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
