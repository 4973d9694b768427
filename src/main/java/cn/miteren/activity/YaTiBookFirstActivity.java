/*
 * Shows a loading dialog, then loads a web page for the exam id stored in preferences and hides
 * the dialog once the page reports full progress. The page talks back through a JavaScript object
 * named "android": finish closes this screen and enter opens YaTiProtocolActivity. onDestroy
 * blanks and destroys the WebView.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

public class YaTiBookFirstActivity extends AppCompatActivity {
    private WebView webView;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya_ti_book_first);

        loadingDialog = new LoadingDialog(this);
        // Shown before the page starts loading; only the progress callback below dismisses it.
        loadingDialog.show();
        webView = (WebView) findViewById(R.id.yami_first_wv);

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.log("进度newProgress:"+newProgress);
                // 页面加载完成后关闭加载框
                if (newProgress == 100) {
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.dismissDialog(loadingDialog);
                        }
                    });
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        // examId defaults to an empty string when none is stored, and it is appended unencoded as
        // the Id query value.
        String examId= (String) SpUtil.get(AppUtils.getContext(),"examId","");
        LogUtils.log("加载的地址:http://mobile.studyhub.example/Confidentiality/Index?Id="+examId);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled and the "android" object is added before loadUrl, so the page can
        // call the two methods marked with JavascriptInterface.
        webView.addJavascriptInterface(new YaTiBookJavaScipt(), "android");
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.loadUrl("http://mobile.studyhub.example/Confidentiality/Index?Id="+examId);
    }

    class YaTiBookJavaScipt {
        /**
         * WebView calls these methods on a background thread rather than the UI thread, so each
         * one posts its work through AppUtils.runOnUiThread.
         */
        @JavascriptInterface
        public void finish() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            });
        }
        @JavascriptInterface
        public void enter() {
            LogUtils.log("进入押密");
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(AppUtils.getContext(), YaTiProtocolActivity.class));
                }
            });
        }
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading a blank page first stops the current page before destroy releases the WebView.
        webView.loadUrl("about:blank");
        webView.destroy();
    }
}
