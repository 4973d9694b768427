/*
 * Shows the user's exam area on the settings screen. A code 1 message carries a JSON reply, and
 * when ResultCode is 0 its Data.AreaName is written to zoneText. Other message codes, non-zero
 * results and parse failures leave the text unchanged.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.UserSetZoneBean;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class SettingActivityHandler extends Handler {
    final SettingActivity activity;

    SettingActivityHandler(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String dataJson = (String) msg.obj;
                LogUtils.log("获取用户报考地区:" + dataJson);
                try {
                    Gson gson = new Gson();
                    UserSetZoneBean bean = gson.fromJson(dataJson, UserSetZoneBean.class);
                    // If ResultCode is 0 but Data is null, reading AreaName throws; the catch
                    // prints it and the old text stays.
                    if (bean.ResultCode == 0) {
                        activity.zoneText.setText(bean.Data.AreaName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }
}
