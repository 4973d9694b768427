// Stand-in for the Bugly crash reporting SDK: no crash report is collected or sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash reporting. With no report server, crashes go to the platform's own handler as before.
 */
public class CrashReport {

    private CrashReport() {
    }

    /**
     * Empty in this stub, unlike Bugly, which installs its crash handler and starts sending
     * reports here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
