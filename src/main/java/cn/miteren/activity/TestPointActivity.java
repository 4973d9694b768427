/*
 * Lists the exam points of one tag as an expandable list of chapters and their sections. onCreate
 * posts a JSON body through HttpTask. The reply comes back to the handler, which parses it into
 * TagPoints and hands its Data to showPoints. showPoints sets an adapter whose section rows each
 * start the shared PointPractice for their section id.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.miteren.adapter.InvolveExpandableAdapter;
import cn.miteren.bean.SaveInvolve;
import cn.miteren.bean.TestPointInfoBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exam points of a bought tag (extras typeid, ProductsId = the exam, TagID, mode = the tag's
 * name): its chapters and sections with the questions done and answered right
 * (InvolveExpandableAdapter); a section opens its practice (PointPractice).
 */
public class TestPointActivity extends Activity {
    private ExpandableListView listView;
    private LoadingDialog loadingDialog;
    private ToastUtil toast;
    private PointPractice practice;

    /**
     * Every reply first closes the loading dialog, whether it succeeds or not.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppUtils.dismissDialog(loadingDialog);
            // A reply that fails to parse, or parses to null, throws inside the try and ends in
            // the network hint.
            try {
                TestPointInfoBean.TagPoints bean = new Gson().fromJson((String) msg.obj, TestPointInfoBean.TagPoints.class);
                if (bean.ResultCode != 0) {
                    // The "" + turns a null Message into the text "null" instead of passing null.
                    toast.show("" + bean.Message);
                    return;
                }
                showPoints(bean.Data);
            } catch (Exception e) {
                toast.show("请检查网络设置");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_test_point);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("mode"));
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        // One PointPractice serves every section row's click.
        practice = new PointPractice(this);
        listView = (ExpandableListView) findViewById(R.id.test_point_elv);
        // The empty layout shows while no adapter is set or the adapter has no chapters, e.g.
        // after a failed or empty reply.
        listView.setEmptyView(findViewById(R.id.test_point_empty));

        loadingDialog.show(R.string.msg_load_ing);
        // LinkedHashMap keeps insertion order, so the body lists TagID, ExamID and username in
        // that order.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("TagID", getIntent().getStringExtra("TagID"));
        query.put("ExamID", getIntent().getStringExtra("ProductsId"));
        query.put("username", AppUtils.getUsername());
        // The query is wrapped under a single key, giving
        // {"Data":{"TagID":…,"ExamID":…,"username":…}}; the handler treats every reply alike,
        // whatever its code.
        new HttpTask(AppUtils.getContext(), handler, "http://tikuapi.examcenter.example/api/Question/GetTagPoints",
                new Gson().toJson(Collections.singletonMap("Data", query)), 1).execute();
    }

    /**
     * points is final so that the click code can look up a section by the row's positions.
     */
    private void showPoints(final List<SaveInvolve> points) {
        // The adapter's sections are not selectable list items, so each section row takes the click itself.
        listView.setAdapter(new InvolveExpandableAdapter(this, points) {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Rows are reused through convertView, so a listener is set on every call,
                // replacing the one left from the row's earlier position.
                View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                // The id is read now, while groupPosition and childPosition still describe this
                // row.
                final String sectionId = points.get(groupPosition).child.get(childPosition).sectionId;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        practice.start(sectionId);
                    }
                });
                return view;
            }
        });
    }
}
