// Stand-in for the Alipay SDK (called by the names com.alipay.sdk.app.b and com.alipay.sdk.j.a_2): no payment is made; every pay call answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment task (run its pay calls off the main thread). There is no Alipay app here to pay
 * with, so each pay call answers as for a user who backed out of paying. Only a test's own call
 * to setPaidForTest makes the pay calls answer paid.
 */
public class b {
    private static volatile String paidTradeNo;
    private static volatile String paidReturnUrl;

    public b(Activity activity) {
    }

    /**
     * For tests only: from now on the pay calls answer paid, with this trade number and return
     * page; a null trade number makes them answer unpaid again.
     */
    public static void setPaidForTest(String outTradeNo, String returnUrl) {
        paidTradeNo = outTradeNo;
        paidReturnUrl = returnUrl;
    }

    /**
     * The order a web page hands over to the Alipay app when it links to a payment, or "" when
     * the page is left as a page. With no Alipay app to hand it to, every page stays a page.
     */
    public String a(String url) {
        return "";
    }

    /**
     * Pays the order. The answer holds "out_trade_no" when paid; unpaid, it holds nothing.
     */
    public Map<String, String> b(String orderInfo) {
        Map<String, String> result = new HashMap<String, String>();
        String tradeNo = paidTradeNo;
        if (tradeNo != null) {
            result.put("out_trade_no", tradeNo);
        }
        return result;
    }

    /**
     * Pays the order of a web page payment; the answer's a() is the page to load after paying,
     * "" when unpaid.
     */
    public com.alipay.sdk.j.a_2 b(String order, boolean showLoading) {
        String returnUrl = paidTradeNo != null && paidReturnUrl != null ? paidReturnUrl : "";
        return new com.alipay.sdk.j.a_2(returnUrl);
    }
}
