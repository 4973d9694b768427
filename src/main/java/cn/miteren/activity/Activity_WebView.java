/*
 * Shows a web page in an embedded WebView, taking the URL and an optional title from the launching
 * Intent. MyWebChromeClient drives the progress bar, the title and file uploads, MyWebViewClient
 * keeps navigation inside the WebView except for tel: links, and MyJavaScriptinterface lets page
 * scripts set the title. A file request from the page is parked in uploadMessage or
 * uploadMessageAboveL, an image picker is started, and onActivityResult answers the parked
 * callback and clears both fields. The back key steps through the WebView history before the
 * activity can close.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

public class Activity_WebView extends Activity implements View.OnClickListener {

    WebView webView;
    TitleBar titleBar;
    private ProgressBar progressBar;
    /**
     * Request code tying the picker started in openImageChooser to the branch in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1;
    private ValueCallback<Uri> uploadMessage;     // openFileChooser 回调
    private ValueCallback<Uri[]> uploadMessageAboveL;   // onShowFileChooser 回调
    private Uri imageUri;// 图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered with SysApplication here and removed again in onDestroy.
        SysApplication.getInstance().addActivity(Activity_WebView.this);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.info_webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        LogUtils.log("联系客服url:" + url);
        String title = intent.getStringExtra("title");
        webView = (WebView) findViewById(R.id.info_adapter_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        titleBar = new TitleBar(Activity_WebView.this);
        // An empty or missing title extra leaves the title bar as it is; onReceivedTitle may
        // replace it later anyway.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(this);
        WebSettings settings = webView.getSettings();

        progressBar.setMax(100);
        webView.setWebChromeClient(new MyWebChromeClient());
        settings.setJavaScriptEnabled(true);
        //设置可以访问文件  
        settings.setAllowFileAccess(true);
        webView.loadUrl(url);
        // Page scripts reach settitle through the global object named android.
        webView.addJavascriptInterface(new MyJavaScriptinterface(this), "android");
        webView.setWebViewClient(new MyWebViewClient());

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While there is history, back is consumed on both key-down and key-up, so the
                // activity never sees it; goBack runs only on ACTION_UP, so one press moves back
                // one page. With no history, false lets the default back handling finish the
                // activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP)
                            webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Every upload request, whatever types the page asks for, opens a chooser over openable image
     * content; the picked item comes back to onActivityResult under REQUEST_CODE_FILE_CHOOSER.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in a blank page before destroying the WebView, so the current page is unloaded
        // first.
        webView.loadUrl("about:blank");
        webView.destroy();
        SysApplication.getInstance().removeActivity(Activity_WebView.this);
    }

    private class MyWebViewClient extends WebViewClient {

        // 重写shouldOverrideUrlLoading() 方法，使得打开网页时不调用系统浏览器，而是在WebView中显示。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to whatever app handles ACTION_VIEW for them; every other URL is
            // loaded into this same WebView. Returning true in both cases stops the WebView from
            // handling the URL itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100; at 100 the bar is hidden, and nothing here shows it
            // again, so later page loads show no progress.
            progressBar.setProgress(newProgress);

            LogUtils.log("Loading... newProgress:" + newProgress);

            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = valueCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = valueCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = valueCallback;
            openImageChooser();
        }

        /**
         * Same pattern as openFileChooser but for the array callback; returning true tells the
         * WebView that this code will call filePathCallback later. The accept types in
         * fileChooserParams are only logged.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            LogUtils.log("file chooser params：" + fileChooserParams.toString());
            uploadMessageAboveL = filePathCallback;
            openImageChooser();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results for other request codes and results that arrive with no callback
        // waiting.
        if (REQUEST_CODE_FILE_CHOOSER == requestCode && (uploadMessage != null || uploadMessageAboveL != null)) {
            // Cancel, failure or a missing data Intent all give null; for example, backing out of
            // the picker returns a non-OK code, so result is null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // uploadMessage takes precedence; the array callback receives a one-element array when
            // a Uri was picked and null otherwise.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
            } else if (uploadMessageAboveL != null && result != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            // Both fields are cleared so a callback is answered only once and the next request
            // starts with none pending.
            uploadMessage = null;
            uploadMessageAboveL = null;
        }
    }

    class MyJavaScriptinterface {
        private Context context;

        public MyJavaScriptinterface(Context context) {
            this.context = context;
        }

        /**
         * Called on a thread other than the UI thread, so the title update is posted via
         * AppUtils.runOnUiThread.
         */
        @JavascriptInterface
        public void settitle(final String title) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Concatenating with an empty string turns a null title into the text null.
                    titleBar.setTitle("" + title);
                }
            });

        }


    }
}
