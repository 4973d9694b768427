/*
 * Shows the exam-prep protocol and fetches its data once, when the screen is created, as a form
 * POST whose reply goes to the handler tagged with requestType. Tapping the protocol text uses
 * protocolBean to choose the next screen. With no subject id, it opens YaTiBuyActivity with the
 * bean. Otherwise it opens ShengJiSeverActivity with type 1.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

public class YaTiProtocolActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView protocolText;
    TitleBar titleBar;
    LoadingDialog progressDialog;
    ToastUtil toaster;
    WebView protocolWeb;
    /**
     * Receives the single HttpTask reply; requestType is its only tag.
     */
    private Handler handler=new ProtocolHandler(this);
    private final int requestType=1;
    /**
     * Package-visible and never assigned in this class. While it is null, tapping the protocol
     * text does nothing.
     */
    YaTiProtocolBean protocolBean;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya_ti_protocol);
        progressDialog=new LoadingDialog(this);
        toaster=new ToastUtil(this);
        initViews();
        requestProtocol();
    }

    private void initViews() {
        titleBar=new TitleBar(this);
        titleBar.setTitle("协议");
        titleBar.getBackView().setOnClickListener(this);

        protocolText= (TextView) findViewById(R.id.yati_protocol_tv);
        protocolWeb= (WebView) findViewById(R.id.yati_protocol_wv);
        protocolText.setOnClickListener(this);
    }



    public void requestProtocol(){
        // The dialog is shown before the request starts and stays up until the reply handling
        // dismisses it.
        progressDialog.show();
        String examId=(String) SpUtil.get(AppUtils.getContext(), "examId", "");
        com.squareup.okhttp.FormEncodingBuilder params=new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ExamID", examId);
        params.add("username",AppUtils.getUsername());
        params.add("SysClassId",AppUtils.getSysClassId());
        params.add("key",AppUtils.getKey());
        new HttpTask(AppUtils.getContext(),handler,"http://apimvc.example/api/Confidentiality/Index",requestType).execute(params.build());
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.yati_protocol_tv:
                // ShengJiSever offers the chosen subject's papers; with no subject chosen yet, the
                // exam's paper list of this answer (asked for without a subject) is offered.
                if(protocolBean!=null && TextUtils.isEmpty(AppUtils.getSubjectId())){
                    // The bean travels as "yatiBean", the extra YaTiBuyActivity reads in onCreate.
                    // The break skips the subject branch below.
                    startActivity(new Intent(AppUtils.getContext(), YaTiBuyActivity.class).putExtra("yatiBean", protocolBean));
                    break;
                }
                // Reached only when a subject id is set, because the empty-subject case has
                // already broken out above.
                if(protocolBean!=null){
                    Intent intent=new Intent(AppUtils.getContext(),ShengJiSeverActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
        }
    }


}
