/*
 * Receives the push SDK's result after DynamicLoginHandler sets the user alias, and only logs the
 * alias and result code without changing any state.
 */
package cn.miteren.activity;

import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.utils.LogUtils;

import java.util.Set;

/**
 * 极光推送 别名回调
 */
class AliasCallback implements TagAliasCallback {

    private final DynamicLoginHandler handler;

    AliasCallback(DynamicLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void gotResult(int resultCode, String alias, Set<String> tags) {
        LogUtils.log("MainActivity resultCode:设置别名：" + alias + ";;;resultCode=" + resultCode);
    }
}
