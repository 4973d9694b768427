// Stand-in for the WeChat open SDK: there is no WeChat app here, so nothing is signed in, shared or paid.
package com.tencent.mm.sdk.modelpay;

/**
 * A request to pay a prepaid WeChat order, filled from the server's prepay reply.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
