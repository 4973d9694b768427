/*
 * Sends every link the WebView would navigate to into Activity_WebView as the "url" extra, and
 * returns true so this WebView does not load it itself.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.utils.AppUtils;

class RegisterWebViewClient extends WebViewClient {
	final Activity_Register activity;

	RegisterWebViewClient(Activity_Register activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(
				AppUtils.getContext(),
				Activity_WebView.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		return true;
	}
}
