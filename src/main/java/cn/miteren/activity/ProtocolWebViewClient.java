/*
 * Keeps the protocol web view from navigating on its own. Every link it would load opens in a
 * separate Activity_WebView screen with that url and a fixed title. Returning true tells the
 * WebView that the load was handled.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.utils.AppUtils;

class ProtocolWebViewClient extends WebViewClient {
    final Activity_InputInfo activity;

    ProtocolWebViewClient(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(AppUtils.getContext(),
                Activity_WebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "协议");
        activity.startActivity(intent);
        return true;
    }
}
