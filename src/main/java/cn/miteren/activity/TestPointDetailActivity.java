/*
 * Shows one exam point's detail and starts its practice. onCreate posts the product id, the
 * isChapter flag and the username as a form through HttpTask. The handler parses the
 * TestPointInfoBean reply, keeps the point's ID in pointId, and fills in the name, the question
 * count and the HTML content. The practice button is made visible only after a successful reply,
 * and its click hands pointId to PointPractice.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.TestPointInfoBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 考点详情 of a bought exam-point product (extras id = the product, isChapter): the point's name,
 * question count and content, and 考点练习, its practice (PointPractice with a TestPointDetailBean).
 */
public class TestPointDetailActivity extends Activity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private ToastUtil toast;
    private PointPractice practice;
    /**
     * Set only by a successful reply; null before that.
     */
    private String pointId;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog closes on every reply, including failed ones.
            AppUtils.dismissDialog(loadingDialog);
            try {
                TestPointInfoBean bean = new Gson().fromJson((String) msg.obj, TestPointInfoBean.class);
                if (bean.ResultCode != 0) {
                    toast.show("" + bean.Message);
                    return;
                }
                // The practice id comes from the reply, not from the id extra.
                pointId = bean.Data.ID;
                ((TextView) findViewById(R.id.test_point_detail_name)).setText(bean.Data.Name);
                ((TextView) findViewById(R.id.test_point_detail_count)).setText("共" + bean.Data.QuestionCount + "道题");
                ((TextView) findViewById(R.id.test_point_detail_content)).setText(Html.fromHtml("" + bean.Data.Content));
                findViewById(R.id.test_point_detail_practice).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                toast.show("请检查网络设置");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_test_point_detail);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("考点详情");
        titleBar.getBackView().setOnClickListener(this);
        findViewById(R.id.test_point_detail_practice).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        practice = new PointPractice(this);

        loadingDialog.show(R.string.msg_load_ing);
        FormEncodingBuilder params = new FormEncodingBuilder();
        // The "" + makes a missing id extra the text "null" rather than a null value.
        params.add("Id", "" + getIntent().getStringExtra("id"));
        // Sent as "true" or "false"; it is false when the extra is absent.
        params.add("IsChapter", "" + getIntent().getBooleanExtra("isChapter", false));
        params.add("username", AppUtils.getUsername());
        new HttpTask(AppUtils.getContext(), handler, "http://tikuapi.examcenter.example/api/Question/GetTestPointDetail", 1)
                .execute(params.build());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.test_point_detail_practice) {
            practice.start(pointId);
        } else {
            // The only other click registered here is the title bar's back view.
            finish();
        }
    }
}
