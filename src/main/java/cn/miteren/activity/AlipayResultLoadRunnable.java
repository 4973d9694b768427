/*
 * Loads the string from result.a() into the webView held by the creating AlipayPayRunnable; that
 * runnable posts it through runOnUiThread, so the WebView is touched on the UI thread.
 */
package cn.miteren.activity;

class AlipayResultLoadRunnable implements Runnable {
    final AlipayPayRunnable payRunnable;
    final com.alipay.sdk.j.a_2 result;

    AlipayResultLoadRunnable(AlipayPayRunnable payRunnable, com.alipay.sdk.j.a_2 result) {
        this.payRunnable = payRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        this.payRunnable.webView.loadUrl(this.result.a());
    }
}
