/*
 * Handles the daily-exercise reply for EveryDayExeciseActivity. It dismisses the loading dialog,
 * then either toasts a network message when the request reported "error" or parses the JSON and
 * passes it to the adapter.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.utils.AppUtils;

import com.google.gson.Gson;

/**
 * Handler for all async callbacks from EveryDayExeciseActivity.
 */
class EveryDayHandler extends Handler {

    private final EveryDayExeciseActivity activity;

    EveryDayHandler(EveryDayExeciseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
// 每日练习
            case 1:
                AppUtils.dismissDialog(activity.loadingDialog);
                try {
                    String everyDay = (String) msg.obj;
                    // The literal "error" is checked before parsing. A null obj throws inside the
                    // try and is only printed.
                    if (everyDay.equals("error")) {
                        Toast.makeText(AppUtils.getContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
                    } else {
                        GetEveryDayInfo everyDayInfo = new Gson().fromJson(everyDay, GetEveryDayInfo.class);
                        // Missing or empty Data leaves the adapter's current content unchanged.
                        if (everyDayInfo.Data != null && everyDayInfo.Data.size() > 0) {
                            activity.adapter.updateDayInfo(everyDayInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }
}
