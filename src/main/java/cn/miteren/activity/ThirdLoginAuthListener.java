/*
 * Receives third-party authorization results for the login screen. On success it stores the
 * openid, access token and unionid on the activity, records the platform as ThirdSign and then
 * starts the third-party login. Errors and cancellations are only logged.
 */
package cn.miteren.activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

class ThirdLoginAuthListener implements UMAuthListener {
    final Activity_Login activity;

    ThirdLoginAuthListener(Activity_Login activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        LogUtils.log("platform:" + platform + ";action:" + action + ";data:" + data.keySet());
        // A missing key leaves its field null; for example, a null unionid is then left out of the
        // register intent in LoginResultHandler.
        activity.thAccount = data.get("openid");
        activity.thAccessToken = data.get("access_token");
        activity.unionId = data.get("unionid");
        // WeChat maps to one ThirdSign value and every other platform maps to the other;
        // LoginResultHandler passes this value to the register screen.
        if (platform == SHARE_MEDIA.WEIXIN) {
            SpUtil.put(AppUtils.getContext(), "ThirdSign", "qqweixin");
        } else {
            SpUtil.put(AppUtils.getContext(), "ThirdSign", "qqconn");
        }
        activity.thirdPartyLogin(platform, activity.thAccount);
        activity.toastUtil.show(platform + "授权成功");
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
