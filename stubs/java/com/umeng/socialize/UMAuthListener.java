// Stand-in for the UMeng share SDK: no account is granted and no share is made.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Hears the outcome of a QQ/WeChat sign-in started with UMShareAPI.doOauthVerify.
 */
public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
