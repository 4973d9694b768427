/*
 * Loads a class hour's handout and shows it as HTML. onCreate shows the loading dialog and
 * requests the handout from the video service, using the id extra and the text that
 * ZhangJieDetailActivity.session() supplies. The handler closes the dialog and then acts on State:
 * it shows the first record's handout, sends the user to the login screen, or shows the service
 * message. Any parse or access error falls to a network hint.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

/**
 * 讲义: the handout of class hour "id", titled "title".
 */
public class HandOutActivity extends AppCompatActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private ToastUtil toaster;
    private TextView handoutView;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppUtils.dismissDialog(loadingDialog);
            LogUtils.log("讲义:" + msg.obj);
            try {
                VideoPlayBean bean = new Gson().fromJson((String) msg.obj, VideoPlayBean.class);
                // State 1 reads element 0 of Data. An empty or null list throws, and the catch
                // shows the network hint.
                if (bean.State == 1) {
                    String html = bean.Data.get(0).JiangyiHtml;
                    // A null handout becomes empty text rather than an error.
                    handoutView.setText(html == null ? "" : Html.fromHtml(html));
                } else if (bean.State == 15) {
                    // State 15 opens the login screen by class name and closes this one, so back
                    // does not return to an empty handout.
                    startActivity(new Intent().setClassName(HandOutActivity.this, "cn.miteren.activity.Activity_Login"));
                    finish();
                } else {
                    toaster.show("" + bean.Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toaster.show("请检查网络设置");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_hand_out);
        loadingDialog = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.getBackView().setOnClickListener(this);
        handoutView = (TextView) findViewById(R.id.handout_text);
        loadingDialog.show(R.string.msg_load_ing);
        // The query is built by hand: t=handout, then the id extra, then whatever session()
        // returns, appended with nothing in between.
        new HttpTask(this, handler, ZhangJieDetailActivity.VIDEO_URL + "?t=handout&id=" + getIntent().getStringExtra("id")
                + ZhangJieDetailActivity.session(), 1).execute();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
