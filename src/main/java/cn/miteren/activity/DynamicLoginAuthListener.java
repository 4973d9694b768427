/*
 * Receives the third-party authorization result for DynamicLoginActivity. On success it copies
 * openid, access_token and unionid from the returned map onto the activity. It then records the
 * platform under ThirdSign and calls loginThirdParty. Failure and cancel are only logged.
 */
package cn.miteren.activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

/**
 * QQ/WeChat sign-in on the dynamic login screen: a granted account logs in through third.ashx.
 */
class DynamicLoginAuthListener implements UMAuthListener {
    final DynamicLoginActivity activity;

    DynamicLoginAuthListener(DynamicLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Only the key names are logged, not the token values.
        LogUtils.log("platform:" + platform + ";action:" + action + ";data:" + data.keySet());
        activity.thirdPartyAccount = data.get("openid");
        activity.thirdPartySign = data.get("access_token");
        activity.unionId = data.get("unionid");
        // Any platform other than WeChat is stored as qqconn.
        if (platform == SHARE_MEDIA.WEIXIN) {
            SpUtil.put(AppUtils.getContext(), "ThirdSign", "qqweixin");
        } else {
            SpUtil.put(AppUtils.getContext(), "ThirdSign", "qqconn");
        }
        activity.loginThirdParty(platform, activity.thirdPartyAccount);
        activity.toaster.show(platform + "授权成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        LogUtils.log("授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        LogUtils.log("授权取消");
    }
}
