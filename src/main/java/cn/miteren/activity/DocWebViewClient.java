/*
 * Loads every link a page asks for back into the same WebView and reports it as handled, so the
 * system never opens another app for it.
 */
package cn.miteren.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a shown document inside the screen's WebView.
 */
class DocWebViewClient extends WebViewClient {
    final YatiLookDetailActivity activity;

    DocWebViewClient(YatiLookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
