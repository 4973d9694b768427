/*
 * Watches page loads in the section content web view. When a page finishes, it runs a script that
 * passes the height of the page body to the page's android.resize call. Page starts are only
 * logged.
 */
package cn.miteren.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.utils.LogUtils;

class SelfExamSectionDetailWebClient extends WebViewClient {
    final SelfExamSectionDetailActivity activity;

    SelfExamSectionDetailWebClient(SelfExamSectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script runs on activity.contentWebView rather than the view argument, so it always
        // targets the activity's content view.
        activity.contentWebView.loadUrl("javascript:android.resize(document.body.getBoundingClientRect().height)");
        super.onPageFinished(view, url);
        LogUtils.log("webview " + view.getContentHeight() + ";view");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.log("webview onPageStarted");
    }
}
