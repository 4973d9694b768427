// Stand-in for the LeCloud player SDK: no LeCloud server is reached; the video view plays a blank clip and runs the state callbacks a player gives.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

/**
 * Hears every player event of a video view (see VodVideoView for the events), on the main
 * thread.
 */
public interface VideoViewListener {

    void onStateResult(int event, Bundle bundle);
}
