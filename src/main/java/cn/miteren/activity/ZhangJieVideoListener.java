/*
 * Passes every player state event, with its Bundle, unchanged to
 * ZhangJieDetailActivity.handleVideoState.
 */
package cn.miteren.activity;

import android.os.Bundle;

import com.lecloud.sdk.videoview.VideoViewListener;

class ZhangJieVideoListener implements VideoViewListener
{
    final ZhangJieDetailActivity activity;

    ZhangJieVideoListener(ZhangJieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateResult(int event, Bundle bundle) {
        activity.handleVideoState(event, bundle);
    }
}
