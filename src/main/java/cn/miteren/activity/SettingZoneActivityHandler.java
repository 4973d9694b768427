/*
 * Handles the two server replies of the area-selection screen, each a JSON string in msg.obj
 * parsed as ZoneDataBean. Code 1 loads the area list into the adapter. Code 2 answers the save
 * request sent by the city click listener. Both close the loading dialog first, show 访问出错 for a
 * non-zero ResultCode and show 请检查网络设置 when parsing throws.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.ZoneDataBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class SettingZoneActivityHandler extends Handler {
    final SettingZoneActivity activity;

    SettingZoneActivityHandler(SettingZoneActivity settingZoneActivity) {
        this.activity = settingZoneActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppUtils.dismissDialog(activity.loadingDialog);
                String areaJson = (String) msg.obj;
                LogUtils.log("地区数据:" + areaJson);
                try {
                    Gson gson = new Gson();
                    ZoneDataBean dataBean = gson.fromJson(areaJson, ZoneDataBean.class);
                    if (dataBean.ResultCode == 0) {
                        // The list is handed over before notifyDataSetChanged, so the redraw sees
                        // the new data.
                        activity.adapter.setData(dataBean.Data);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.toast.show("访问出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toast.show("请检查网络设置");
                }
                break;
            case 2:
                AppUtils.dismissDialog(activity.loadingDialog);
                String insertData = (String) msg.obj;
                LogUtils.log("插入用户地区信息insertData:" + insertData);
                // Only a stored area (ResultCode 0) returns result code 1 with zoneName and closes
                // the screen; other replies show the same messages as code 1.
                try {
                    // The save reply is parsed as the same ZoneDataBean type as the list, and only
                    // its ResultCode is read.
                    if (new Gson().fromJson(insertData, ZoneDataBean.class).ResultCode == 0) {
                        Intent intent = new Intent();
                        // zoneName was set by the click listener when the request was sent, so the
                        // returned name is the one picked, not one from the reply.
                        intent.putExtra("zoneName", activity.zoneName);
                        activity.setResult(1, intent);
                        activity.finish();
                    } else {
                        activity.toast.show("访问出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toast.show("请检查网络设置");
                }
                break;
            default:
                break;
        }
    }
}
