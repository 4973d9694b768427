/*
 * Registers itself as the JavaScript object "android", so script in the page can call resize with
 * a height.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A web view as tall as its page: the page reports its height in dp through
 * android.resize(height) and the view takes it on the main thread.
 */
public class MerchantWebView extends WebView {

    public MerchantWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "android");
    }

    public MerchantWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void resize(float height) {
        // JavaScript calls arrive on a background thread, so the height is posted to the view's
        // own thread for WebViewHeightRunnable to apply.
        post(new WebViewHeightRunnable(this, height));
    }
}
