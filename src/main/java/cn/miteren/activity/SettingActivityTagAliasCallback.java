package cn.miteren.activity;

import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.utils.LogUtils;

import java.util.Set;

class SettingActivityTagAliasCallback implements TagAliasCallback {
    final SettingActivity activity;

    SettingActivityTagAliasCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void gotResult(int arg0, String arg1, Set<String> arg2) {
        // Only logs the result. arg0 is the result code and arg1 the alias, and the tag set is
        // ignored.
        LogUtils.log("MainActivity resultCode:设置别名：" + arg1 + ";;;resultCode=" + arg0);
    }
}
