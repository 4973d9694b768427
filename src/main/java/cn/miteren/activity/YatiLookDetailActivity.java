/*
 * Shows a purchased study file in a WebView, using a local copy when one exists and downloading it
 * otherwise. The file name is the last path segment of the "downloadUrl" extra, and that name
 * doubles as the SpUtil key for a saved local path. A PDF is rendered by a bundled HTML page, and
 * Office formats go through DocViewerUrl. The title bar offers sharing through UMShareAPI, whose
 * results must be forwarded in onActivityResult.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.doc.DocViewerUrl;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.lecloud.xutils.http.HttpUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class YatiLookDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private WebView webView;
    private UMShareAPI shareAPI;
    private String downloadUrl;
    /**
     * Last path segment of downloadUrl. It is used both as the SpUtil key for the saved path and
     * as the name under the download folder.
     */
    String fileName;
    ProgressBar progressBar;
    TextView progressText;
    ToastUtil toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yati_look_detail);
        shareAPI = UMShareAPI.get(this);
        toaster=new ToastUtil(this);
        if(getIntent()!=null){
            downloadUrl= getIntent().getStringExtra("downloadUrl");
            // For ".../files/a.pdf" this gives "a.pdf". A URL with no slash gives index -1, so the
            // whole string is used.
            int startIndex = downloadUrl.lastIndexOf("/");
            int length = downloadUrl.length();
            fileName = downloadUrl.substring(startIndex + 1, length);
        }
        initViews();

        String downloadpath= (String) SpUtil.get(AppUtils.getContext(),fileName,"");
        LogUtils.log("保存的文件地址:"+downloadpath);
        // A missing record and a record pointing to a deleted file both fall back to downloading.
        if(!TextUtils.isEmpty(downloadpath)){
            File file=new File(downloadpath);
            if(file.exists()){//存在文件，直接加载
                openLocalFile(downloadpath);
            }
            else downloadFile(downloadUrl);
        }
        else downloadFile(downloadUrl);
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("资料详情");
        titleBar.getBackView().setOnClickListener(this);
        ImageView imageView = titleBar.getRightImageView();
        imageView.setImageResource(R.mipmap.yati_share);
        imageView.setOnClickListener(this);

        webView= (WebView) findViewById(R.id.yati_word_wv);
        progressBar= (ProgressBar) findViewById(R.id.yati_detail_pb);
        progressText= (TextView) findViewById(R.id.yati_buy_progressing);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // File-scheme pages, such as the bundled PDF page, may read other file URLs like the
        // downloaded file. Universal access from file URLs stays off.
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setOnLongClickListener(new LookLongClickListener(this));
        webView.setWebViewClient(new DocWebViewClient(this));

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right://进行分享
                // The shared link carries the stored "sign" value as its query parameter.
                String reg_url="http://m.app.example/?sign="+ SpUtil.get(AppUtils.getContext(),"sign","");
                AppUtils.share(YatiLookDetailActivity.this,"给你推荐一款刷题神器："+AppUtils.getString(com.lecloud.skin.R.string.app_name),
                        "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",reg_url,new ShareListener(YatiLookDetailActivity.this));
                break;
        }
    }

    /**
     * The target is the stored "s_downloadpath" plus "/pdf/" plus fileName, for example
     * "<home>/pdf/a.pdf". Completion is handled by YatiDownloadCallBack, which holds this
     * activity.
     */
    public void downloadFile(String url){//传入网络地址和本地地址进行下载
        String path_home=(String) SpUtil.get(AppUtils.getContext(),"s_downloadpath","");
        String target=path_home+"/pdf/"+fileName;
        LogUtils.log("保存文件的位置url:"+target);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.download(url,target,new YatiDownloadCallBack(this));
    }

    final void openLocalFile(String filepath){
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The extension match is case-sensitive. A path ending in ".PDF" or any other type is
        // loaded by neither branch, though the progress views are still hidden.
        if(filepath.endsWith(".pdf")){//pdf文件，用assets中的pdf页面预览
            loadPdf(filepath);
        }
        else if(filepath.endsWith(".doc") || filepath.endsWith(".docx")  || filepath.endsWith(".xls")  || filepath.endsWith(".xlsx")){
            loadOfficeDoc(filepath);
        }
    }

    public void loadOfficeDoc(String filepath){
        DocViewerUrl docViewerUrl = new DocViewerUrl(filepath);
        LogUtils.log("加载地址:"+docViewerUrl.url);
        webView.loadUrl(docViewerUrl.url);
    }

    public void loadPdf(String absolutePath) {
        // The absolute path is passed, unencoded, as the "pdfname" query parameter of the asset
        // page.
        webView.loadUrl("file:///android_asset/pdf/pdf.html?"+"pdfname="+absolutePath);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this forwarded result to complete a share that went through another
        // app.
        shareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the WebView along with the activity, since it may still hold a loaded document.
        webView.destroy();
    }
}
