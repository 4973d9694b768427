/*
 * Handles the server reply to a video download request for VideoDownloadFragment. Message what 1
 * carries the JSON text. The handler closes the loading dialog and parses the reply with Gson. On
 * State 1, each video not yet recorded in downloadDb under its vu is added with status "new" and
 * passed to startDownload with its uu and vu. State 15 calls reLogin, other states show the server
 * Message, and a parse failure shows a network hint.
 */
package cn.miteren.fragment;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.VideoPlayBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

class DownloadHandler extends Handler {
    final VideoDownloadFragment fragment;

    DownloadHandler(VideoDownloadFragment downloadFragment) {
        this.fragment = downloadFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                AppUtils.dismissDialog(this.fragment.loadingDialog);
                String json = (String) message.obj;
                LogUtils.log("服务器返回下载信息:" + json);
                try {
                    VideoPlayBean videoPlayBean = new Gson().fromJson(json, VideoPlayBean.class);
                    if (videoPlayBean.State == 1) {
                        this.fragment.downloadText.setText("查看下载列表");
                        this.fragment.videoList = (ArrayList) videoPlayBean.Data;
                        for (int i = 0; i < this.fragment.videoList.size(); i++) {
                            // The existence check keeps a repeated reply from adding or starting
                            // the same video twice.
                            if (!this.fragment.downloadDb.isExist(this.fragment.videoList.get(i).vu)) {
                                this.fragment.downloadDb.add(this.fragment.videoList.get(i), "new");
                                this.fragment.startDownload(this.fragment.videoList.get(i).uu, this.fragment.videoList.get(i).vu);
                            }
                        }
                        return;
                    } else if (videoPlayBean.State == 15) {
                        this.fragment.reLogin();
                        return;
                    } else {
                        this.fragment.toaster.show("" + videoPlayBean.Message);
                        return;
                    }
                } catch (Exception e) {
                    this.fragment.toaster.show("请检查网络设置");
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
