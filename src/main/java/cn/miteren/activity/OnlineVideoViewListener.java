/*
 * Passes every video view state event and its Bundle unchanged to the activity's
 * handleStateResult, so all state handling lives in the activity.
 */
package cn.miteren.activity;

import android.os.Bundle;

import com.lecloud.sdk.videoview.VideoViewListener;

//视频播放监听器
class OnlineVideoViewListener  implements VideoViewListener {
    final OnlineVideoPlayActivity activity;

    OnlineVideoViewListener(OnlineVideoPlayActivity onlineVideoPlayActivity) {
        this.activity = onlineVideoPlayActivity;
    }

    @Override
    public void onStateResult(int event, Bundle bundle) {
        this.activity.handleStateResult(event, bundle);
    }
}
