package cn.miteren.interf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.miteren.widget.TitleBar;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Activity_Jifengongzhonghao extends Activity implements View.OnClickListener{
    WebView jifenGongzhong;
    TitleBar titleBar;;
    ProgressBar jifenGongzhong_progress;
    private IWXAPI msgApi;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private String url;
    private ToastUtil myToast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifengongzhong);

        url = getIntent().getStringExtra("url");
        LogUtils.log("公众号url::" + url);

        titleBar = new TitleBar(this);
        titleBar.getBackView().setOnClickListener(this);
        titleBar.setTitle("关注微信送积分");

        jifenGongzhong = (WebView) findViewById(R.id.jifengongzhong_webview);
        jifenGongzhong_progress = (ProgressBar) findViewById(R.id.jifengongzhong_progress);
        WebSettings webSettings = jifenGongzhong.getSettings();

        // Progress values arrive as 0 to 100, so a max of 100 lets them be set directly.
        jifenGongzhong_progress.setMax(100);
        jifenGongzhong.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                jifenGongzhong_progress.setProgress(newProgress);
                LogUtils.log("Loading... "+"newProgress:"+newProgress);
                // Nothing here makes the bar visible again, so it stays hidden for later
                // navigations inside this WebView.
                if (newProgress == 100) {
                    jifenGongzhong_progress.setVisibility(View.GONE);
                }
            }
        });


        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setAllowFileAccess(false);//不允许访问本地文件

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不设置缓存

        //加载需要显示的网页
        jifenGongzhong.loadUrl(url);
        jifenGongzhong.setWebViewClient(new webViewClient());//确保可以在webview里面点击进入，而不是其他浏览器
        jifenGongzhong.setVerticalScrollBarEnabled(false);//不显示右边的滚动条

        jifenGongzhong.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With history present, both the down and up events are consumed but only
                // ACTION_UP goes back, so one press moves back exactly one page. With no history
                // it returns false, and the activity's default back handling finishes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && jifenGongzhong.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        jifenGongzhong.goBack();
                    return true;
                }
                return false;
            }
        });

        // Page script reaches MyJsObject as window.android, for example android.settitle("..."),
        // which is why JavaScript is enabled above.
        jifenGongzhong.addJavascriptInterface(new MyJsObject(), "android");

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        //获得存储的WxAppId
        String wxAppId = (String) SpUtil.get(AppUtils.getContext(), "WXAppID", "");
        msgApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        msgApi.registerApp(wxAppId);

        myToast = new ToastUtil(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is registered with this listener.
        switch (v.getId())
        {
            case R.id.imageview_title_back:
                finish();
                break;

        }
    }
    // 加入WebViewClient监听网页加载情况
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,String url) {

            try{
                if(url.startsWith("weixin://"))
                {
                    //判断是否安装微信
                    if (msgApi.isWXAppInstalled()) {

                        // Creates a new text clip to put on the clipboard
                        myClip = ClipData.newPlainText("text", "zhuntiku");

                        // Set the clipboard's primary clip.
                        myClipboard.setPrimaryClip(myClip);
                        LogUtils.log("赋值："+myClipboard.getPrimaryClip().toString());


                        Intent intent = new Intent();
                        // 指定打开的页面为微信
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));// 打开微信
                        startActivity(intent);// 启动微信

                    }else {
                        myToast.show("请安装微信");
                    }
                    return true;
                }
            }catch(Exception e){
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (msgApi != null){msgApi = null;}

    }

    /**
     * Interface methods are called on a WebView background thread, so settitle posts the title
     * change to the UI thread before touching titleBar.
     */
    public class MyJsObject {
        @JavascriptInterface
        public void settitle(final String title) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(title+",,我是后台追加的");
                    // Concatenating with "" turns a null title from script into the text "null"
                    // rather than passing null.
                    titleBar.setTitle(""+title);
                }
            });

        }
    }




}
