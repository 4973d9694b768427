// Stand-in for the Alipay SDK (called by the names com.alipay.sdk.app.b and com.alipay.sdk.j.a_2): no payment is made; every pay call answers unpaid.
package com.alipay.sdk.j;

/**
 * The outcome of a web page payment: a() is the page to go back to after paying, "" when the
 * payment did not go through.
 */
public class a_2 {
    private final String returnUrl;

    public a_2(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String a() {
        return returnUrl;
    }
}
