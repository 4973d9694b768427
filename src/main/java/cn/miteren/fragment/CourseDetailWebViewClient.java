/*
 * After a page finishes loading, runs script in the fragment's WebView. The script passes the page
 * body's rendered height to resize on the "android" JavaScript interface. Page start and finish
 * are also logged.
 */
package cn.miteren.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.utils.LogUtils;

class CourseDetailWebViewClient extends WebViewClient {
    final CourseDetailFragment fragment;

    CourseDetailWebViewClient(CourseDetailFragment courseDetailFragment) {
        this.fragment = courseDetailFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        fragment.webView.loadUrl("javascript:android.resize(document.body.getBoundingClientRect().height)");
        super.onPageFinished(webView, url);
        LogUtils.log("webview " + webView.getContentHeight() + ";view");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        LogUtils.log("webview onPageStarted");
    }
}
