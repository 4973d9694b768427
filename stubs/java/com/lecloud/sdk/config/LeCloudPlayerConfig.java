// Stand-in for the LeCloud player SDK: no LeCloud server is reached; the video view plays a blank clip and runs the state callbacks a player gives.
package com.lecloud.sdk.config;

import android.content.Context;

/**
 * Player set-up done once at app start. The blank-clip player needs no server, so the host type
 * chooses nothing and there is nothing to start.
 */
public class LeCloudPlayerConfig {

    private LeCloudPlayerConfig() {
    }

    public static void setHostType(int hostType) {
    }

    public static void init(Context context) {
    }
}
