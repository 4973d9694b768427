/*
 * Receives the result of setting the push tags after login. It only logs the result code; the
 * alias and tag arguments are ignored.
 */
package cn.miteren.activity;

import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.utils.LogUtils;

import java.util.Set;

class JPushTagCallback implements TagAliasCallback {
    final LoginResultHandler handler;

    JPushTagCallback(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void gotResult(int resultCode, String alias,
                          Set<String> tags) {
        LogUtils.log("MainActivity resultCode:" + resultCode);

    }
}
