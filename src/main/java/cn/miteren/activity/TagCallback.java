/*
 * Receives the push SDK's result after DynamicLoginHandler sends the user's tag set, and only logs
 * the result code, storing nothing and retrying nothing.
 */
package cn.miteren.activity;

import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.utils.LogUtils;

import java.util.Set;

/**
 * 极光推送 tags 回调
 */
class TagCallback implements TagAliasCallback {

    private final DynamicLoginHandler handler;

    TagCallback(DynamicLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void gotResult(int resultCode, String alias, Set<String> tags) {
        LogUtils.log("MainActivity resultCode:" + resultCode);
    }
}
