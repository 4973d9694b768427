// Stand-in for the Tencent IM SDK: no IM server is reached and no message is sent or received.
package com.tencent;

import android.content.Context;

/**
 * The IM service; the app only sets it up at start.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to start: there is no IM server to sign in to. */
    public void init(Context context) {
    }
}
