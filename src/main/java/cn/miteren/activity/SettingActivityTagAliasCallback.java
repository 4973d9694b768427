/*
 * Callback passed to JPush when the settings screen sets an alias. The SDK calls gotResult with a
 * result code, the alias and a tag set, and this writes one log line.
 */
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
    public void gotResult(int resultCode, String alias, Set<String> tags) {
        // Only logs the result; the tag set is ignored.
        LogUtils.log("MainActivity resultCode:设置别名：" + alias + ";;;resultCode=" + resultCode);
    }
}
