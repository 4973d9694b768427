/*
 * Feeds the live-stream reply to LiveFragment's today and recent views. A what==1 message carries
 * the JSON string, which Gson maps to LiveNewBean. todayView is called with true and recentView
 * with false, and both always receive fragment.liveSource.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.LiveNewBean;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

class LiveInfoHandler extends Handler {
    final LiveFragment fragment;

    LiveInfoHandler(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String info = (String) msg.obj;
                LogUtils.log("直播信息:" + info);
                try {
                    LiveNewBean liveNewBean = new Gson().fromJson(info, LiveNewBean.class);
                    // Whatever the ResultCode, both views get Data's ToDayLive and RcentLive lists
                    // as they are.
                    if (liveNewBean.ResultCode == 0) {
                        fragment.todayView.setLiveData(true, liveNewBean.Data.ToDayLive,fragment.liveSource);
                        fragment.recentView.setLiveData(false, liveNewBean.Data.RcentLive,fragment.liveSource);
                    } else {
                        fragment.todayView.setLiveData(true, liveNewBean.Data.ToDayLive,fragment.liveSource);
                        fragment.recentView.setLiveData(false, liveNewBean.Data.RcentLive,fragment.liveSource);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.todayView.setLiveData(true, new ArrayList(),fragment.liveSource);
                    fragment.recentView.setLiveData(false, new ArrayList(),fragment.liveSource);
                }
                break;
        }
    }
}
