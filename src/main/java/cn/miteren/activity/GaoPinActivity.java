/*
 * Lists the high-frequency test points for the exam class and type from the intent, and opens a
 * point's practice on tap. onCreate shows the loading dialog and posts a form request. The handler
 * closes the dialog, parses the JSON into a PointList and, when ResultCode is 0, appends each
 * point both to points and, as formatted HTML, to the adapter. The two lists grow in step, so a
 * tapped position indexes points directly. A parse failure or a missing body shows a network hint
 * instead.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 高频考点 of the bought high-frequency products of an exam (extras SysClassId, dindaType): each
 * point with how often the papers ask it and its content, most asked first; a point opens its
 * practice (PointPractice).
 */
public class GaoPinActivity extends Activity implements AdapterView.OnItemClickListener {
    private LoadingDialog loadingDialog;
    private ToastUtil toast;
    private PointPractice practice;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Kept in the same order as the adapter's rows, because onItemClick looks up a point by its
     * row position.
     */
    private final List<TestPointInfoBean.Point> points = new ArrayList<>();

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before parsing, so the dialog closes on every outcome, errors included.
            AppUtils.dismissDialog(loadingDialog);
            try {
                TestPointInfoBean.PointList bean = new Gson().fromJson((String) msg.obj, TestPointInfoBean.PointList.class);
                if (bean.ResultCode != 0) {
                    toast.show("" + bean.Message);
                    return;
                }
                // bean.Data must be non-null. A null list throws here and ends in the catch below,
                // which shows the network hint.
                points.addAll(bean.Data);
                for (TestPointInfoBean.Point point : bean.Data) {
                    // Each row shows the point's name in bold, a full-width space, the frequency,
                    // then the content on a new line. A null field is printed as the text "null".
                    adapter.add(Html.fromHtml("<b>" + point.Name + "</b>　考频" + point.Frequency + "次<br>" + point.Content));
                }
            } catch (Exception e) {
                toast.show("请检查网络设置");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_gaopin);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("高频考点");
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        practice = new PointPractice(this);
        // The adapter holds CharSequence, so the Spanned rows from Html.fromHtml keep their bold
        // text.
        adapter = new ArrayAdapter<>(this, R.layout.item_execise_result_chapter);
        ListView listView = (ListView) findViewById(R.id.gaopin_lv);
        listView.setAdapter(adapter);
        // The empty view shows whenever the list has no rows, including before the answer arrives.
        listView.setEmptyView(findViewById(R.id.gaopin_empty));
        listView.setOnItemClickListener(this);

        loadingDialog.show(R.string.msg_load_ing);
        FormEncodingBuilder params = new FormEncodingBuilder();
        // The "" + prefix turns a missing extra into the text "null" rather than a null value; a
        // missing dindaType sends 0.
        params.add("SysClassId", "" + getIntent().getStringExtra("SysClassId"));
        params.add("Type", "" + getIntent().getIntExtra("dindaType", 0));
        params.add("username", AppUtils.getUsername());
        new HttpTask(AppUtils.getContext(), handler, "http://tikuapi.examcenter.example/api/Question/GetHighFrequency", 1)
                .execute(params.build());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the ID of the point at the tapped row to PointPractice, which was built with this
        // activity.
        practice.start(points.get(position).ID);
    }
}
