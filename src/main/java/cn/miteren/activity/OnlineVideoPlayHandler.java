/*
 * Handles player messages: code 3 logs msg.obj, read as a String, as the playTime the server
 * returned, and every other code is ignored.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.utils.LogUtils;

//播放器消息处理器
class OnlineVideoPlayHandler extends Handler {
    final OnlineVideoPlayActivity activity;

    OnlineVideoPlayHandler(OnlineVideoPlayActivity onlineVideoPlayActivity) {
        this.activity = onlineVideoPlayActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                LogUtils.log("服务器返回:playTime:" + ((String) msg.obj));
                break;
            default:
                break;
        }
    }
}
