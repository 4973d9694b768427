/*
 * Calls b on the payTask with the order string and true, and when the returned object's a() is
 * non-empty, hands that object to AlipayResultLoadRunnable on the activity's UI thread, which
 * loads it into the webView.
 */
package cn.miteren.activity;

import android.text.TextUtils;
import android.webkit.WebView;

class AlipayPayRunnable implements Runnable {
    final OrderBuyActivity.PayHelper payHelper;
    final com.alipay.sdk.app.b payTask;
    final String payOrder;
    final WebView webView;

    AlipayPayRunnable(OrderBuyActivity.PayHelper payHelper, String payOrder, com.alipay.sdk.app.b payTask, WebView webView) {
        this.payHelper = payHelper;
        this.payOrder = payOrder;
        this.payTask = payTask;
        this.webView = webView;
    }

    @Override
    public void run() {
        System.out.println("payTask:::" + this.payOrder);
        com.alipay.sdk.j.a_2 result = payTask.b(this.payOrder, true);
        // An empty a() posts nothing, so the webView stays as it was.
        if (!TextUtils.isEmpty(result.a())) {
            this.payHelper.orderBuyActivity.runOnUiThread(new AlipayResultLoadRunnable(this, result));
        }
    }
}
