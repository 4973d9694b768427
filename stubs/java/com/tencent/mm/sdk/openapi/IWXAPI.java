// Stand-in for the WeChat open SDK: there is no WeChat app here, so nothing is signed in, shared or paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The app's link to the WeChat app.
 */
public interface IWXAPI {

    /** Registers the app id with WeChat; true when WeChat took it. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; true when WeChat took it. */
    boolean sendReq(PayReq req);
}
