/*
 * Receives the result of setting the push alias after login. It only logs the alias together with
 * its result code, and nothing else reacts to success or failure.
 */
package cn.miteren.activity;

import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.utils.LogUtils;

import java.util.Set;

class JPushAliasCallback implements TagAliasCallback {
    final LoginResultHandler handler;

    JPushAliasCallback(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void gotResult(int resultCode, String alias,
                          Set<String> tag) {
        LogUtils.log("MainActivity resultCode:设置别名：" + alias
                + ";;;resultCode=" + resultCode);
    }
}
