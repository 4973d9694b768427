// Stand-in for the WeChat open SDK: there is no WeChat app here, so nothing is signed in, shared or paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes the app's link to WeChat. With no WeChat app installed, the link takes nothing: no app
 * id is registered and no request is sent, so a pay request is never paid and no answer comes
 * back.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChat();
    }

    private static class NoWeChat implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always false here, even with WeChat installed; the WeChat SDK checks the device.
            return false;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
