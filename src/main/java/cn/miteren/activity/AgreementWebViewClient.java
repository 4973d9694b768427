/*
 * Catches every link the agreement page tries to open and opens it in Activity_WebView instead,
 * passing the URL and a fixed 协议 title, so the embedded page never navigates itself.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.utils.AppUtils;

// 拦截协议网页中的协议跳转
class AgreementWebViewClient extends WebViewClient {
    private final EstimateBuyActivity activity;

    AgreementWebViewClient(EstimateBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(AppUtils.getContext(), Activity_WebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "协议");
        activity.startActivity(intent);
        // Returning true tells the WebView the load was handled, so the agreement page stays in
        // place.
        return true;
    }
}
