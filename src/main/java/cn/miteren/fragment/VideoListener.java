/*
 * Adapts the video SDK's listener to VideoAnaynisFragment, handing every state event and its
 * bundle unchanged to onPlayerEvent without filtering.
 */
package cn.miteren.fragment;

import android.os.Bundle;

import com.lecloud.sdk.videoview.VideoViewListener;

/**
 * Passes each event of the analysis video player to its fragment.
 */
class VideoListener implements VideoViewListener {
    final VideoAnaynisFragment fragment;

    VideoListener(VideoAnaynisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateResult(int event, Bundle bundle) {
        fragment.onPlayerEvent(event, bundle);
    }
}
