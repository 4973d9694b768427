/*
 * Resizes a MerchantWebView when run, but only if its layout params are LinearLayout ones. It then
 * gets the full display width and a height equal to height times the screen density, e.g. 300 at
 * density 2.0 gives 600 pixels. Any other params leave it unchanged.
 */
package cn.miteren.view;

import android.widget.LinearLayout;

import cn.miteren.utils.LogUtils;

class WebViewHeightRunnable implements Runnable {
    final MerchantWebView webView;
    final float height;

    WebViewHeightRunnable(MerchantWebView webView, float height) {
        this.webView = webView;
        this.height = height;
    }

    @Override
    public void run() {
        if (webView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LogUtils.log("fetchHeight newHeight宽度:" + webView.getResources().getDisplayMetrics().widthPixels + "';;;;高度:" + (int) (height * webView.getResources().getDisplayMetrics().density));
            webView.setLayoutParams(new LinearLayout.LayoutParams(
                    webView.getResources().getDisplayMetrics().widthPixels,
                    (int) (height * webView.getResources().getDisplayMetrics().density)));
        }
    }
}
