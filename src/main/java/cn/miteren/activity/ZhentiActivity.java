/*
 * Lists an exam tag's past papers, filtered by the subjects the user picked, and lets the user
 * re-pick subjects or open a paper. onCreate starts two HttpTask requests that answer on the same
 * handler. Message what 1 carries the exam's subject list. Message what 2, from loadPapers,
 * carries the papers for the saved subjects. Subject choices live in SpUtil preferences written by
 * the picker activities, so returning from a picker simply reloads the papers with whatever is
 * saved now.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.bean.GetSubjectsId;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.TestPaper;
import cn.miteren.bean.ZhentiPaperBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpKey;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The past papers of a bought tag (extras typeid, id = the exam, TagID, type = the tag's name),
 * under a banner whose height BannerResizeRunnable sets. The subject bar opens the subject pickers
 * (Activity_ZhentiTitle, or Activity_ZhentiTitle_Children for grouped subjects) and the papers of
 * the subjects they saved are listed; a paper opens TestDetailActivity.
 */
public class ZhentiActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    View bannerLayout;
    /**
     * Hands this activity to BannerResizeRunnable; it is filled in onCreate before either request
     * can answer.
     */
    private final ZhentiActivityHolder holder = new ZhentiActivityHolder();
    private TextView subjectView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter rows, so a list position is also an index into this
     * list.
     */
    private final List<TestPaper> papers = new ArrayList<>();
    /**
     * Null until the what-1 reply arrives; showSubjects and onClick both check for that.
     */
    NewSubjectGetBean subjects;
    /**
     * The same subject JSON parsed as a second bean, passed on to the pickers.
     */
    private GetSubjectsId subjectsId;
    private LoadingDialog loadingDialog;
    private ToastUtil toast;

    /**
     * Created with the activity on the main thread, so replies are handled there and may touch
     * views. Any parse failure, including a null reply or missing Data, falls into the catch and
     * shows the network toast.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            try {
                // The subject reply neither shows nor dismisses the loading dialog; that dialog
                // belongs to the paper request.
                if (msg.what == 1) {
                    subjects = gson.fromJson((String) msg.obj, NewSubjectGetBean.class);
                    subjectsId = gson.fromJson((String) msg.obj, GetSubjectsId.class);
                    showSubjects();
                    return;
                }
                // Every other message is treated as the paper reply.
                AppUtils.dismissDialog(loadingDialog);
                ZhentiPaperBean bean = gson.fromJson((String) msg.obj, ZhentiPaperBean.class);
                // A non-zero ResultCode shows the server's message and leaves the current list
                // untouched.
                if (bean.ResultCode != 0) {
                    toast.show("" + bean.Message);
                    return;
                }
                // The resize is posted to run after this message, using the height sent by the
                // server.
                post(new BannerResizeRunnable(holder, bean.Data.BannerHeight));
                // The papers list and the adapter are rebuilt together so their positions stay
                // matched.
                papers.clear();
                papers.addAll(bean.Data.Papers);
                adapter.clear();
                for (TestPaper paper : papers) {
                    // For example, Title "T", Year 2019, TestMinutes 120 and TestCount 35 give
                    // "T\n2019年  120分钟  35人已做".
                    adapter.add(paper.Title + "\n" + paper.Year + "年  " + paper.TestMinutes + "分钟  " + paper.TestCount + "人已做");
                }
                emptyView.setVisibility(papers.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                AppUtils.dismissDialog(loadingDialog);
                toast.show("请检查网络设置");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_zhenti);
        // Set before any request starts, so the runnable always has the activity.
        holder.activity = this;
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("type"));
        titleBar.getBackView().setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toast = new ToastUtil(this);
        bannerLayout = findViewById(R.id.zhenti_banner);
        ((TextView) bannerLayout).setText(getIntent().getStringExtra("type"));
        subjectView = (TextView) findViewById(R.id.zhenti_subject);
        subjectView.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.zhenti_empty);
        adapter = new ArrayAdapter<>(this, R.layout.item_execise_result_chapter);
        ListView listView = (ListView) findViewById(R.id.zhenti_papers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Request what 1 runs alongside the paper request, so the papers may arrive first. The
        // subject bar is then redrawn again once the subjects arrive.
        new HttpTask(AppUtils.getContext(), handler, "http://coreapi.exam-service.example/api/Category/GetSubjects?id="
                + getIntent().getStringExtra("id"), 1).execute();
        loadPapers();
    }

    /** The subjects the pickers saved: the several ticked ones, else the one chosen from a group or list. */
    private List<String> selectedSubjects() {
        // The ticked list takes precedence. When it is empty, one id is used instead: the child
        // subject if saved, else the main one. With neither saved the result stays empty.
        List<String> ids = SpUtil.getList(AppUtils.getContext(), "userKemuId");
        if (ids.isEmpty()) {
            String child = (String) SpUtil.get(AppUtils.getContext(), SpKey.SP_ZHENTI_SELECTED_CHILD_KEMU_KEY, "");
            String main = (String) SpUtil.get(AppUtils.getContext(), SpKey.SP_ZHENTI_SELECTED_MAIN_KEMU_KEY, "");
            if (!TextUtils.isEmpty(child) || !TextUtils.isEmpty(main)) {
                // For example, child "" and main "12" give ["12"].
                ids.add(TextUtils.isEmpty(child) ? main : child);
            }
        }
        return ids;
    }

    private void loadPapers() {
        loadingDialog.show(R.string.msg_load_ing);
        Map<String, String> query = new LinkedHashMap<>();
        query.put("TagID", getIntent().getStringExtra("TagID"));
        query.put("ExamID", getIntent().getStringExtra("id"));
        // For example, ["3","7"] becomes "3,7"; an empty selection is sent as an empty string.
        query.put("SubjectIDs", TextUtils.join(",", selectedSubjects()));
        query.put("username", AppUtils.getUsername());
        // The body is {"Data":{TagID, ExamID, SubjectIDs, username}}, with the key order kept by
        // the LinkedHashMap; its reply comes back as what 2.
        new HttpTask(AppUtils.getContext(), handler, "http://exam-api.example/api/TestPaper/GetTagPapers",
                new Gson().toJson(Collections.singletonMap("Data", query)), 2).execute();
        // The bar is redrawn at once from the saved choices; its names stay blank until the
        // subject list has arrived.
        showSubjects();
    }

    /** The subject bar: the names of the saved subjects, or 全部科目 when none is saved. */
    private void showSubjects() {
        List<String> names = new ArrayList<>();
        List<String> selected = selectedSubjects();
        // The loop runs zero times while subjects or its Data is still null.
        for (int i = 0; subjects != null && subjects.Data != null && i < subjects.Data.size(); i++) {
            NewSubjectGetBean.Data subject = subjects.Data.get(i);
            // A subject with children is matched only through its children; a subject without
            // children is matched on itself.
            List<NewSubjectGetBean.Data> rows = subject.Children != null && !subject.Children.isEmpty()
                    ? subject.Children : Collections.singletonList(subject);
            for (NewSubjectGetBean.Data row : rows) {
                if (selected.contains(row.ID)) {
                    names.add(row.Name);
                }
            }
        }
        // The bar shows 全部科目 only when nothing is saved. Otherwise it shows the matched names
        // joined with 、, which can be blank before the subjects load.
        subjectView.setText("科目：" + (selected.isEmpty() ? "全部科目" : TextUtils.join("、", names)) + " ▼");
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, here the title bar's back button, closes the screen.
        if (v.getId() != R.id.zhenti_subject) {
            finish();
            return;
        }
        // The picker opens only after a successful, non-empty subject reply.
        if (subjects == null || subjects.ResultCode != 0 || subjects.Data == null || subjects.Data.isEmpty()) {
            toast.show("暂无科目");
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (NewSubjectGetBean.Data subject : subjects.Data) {
            names.add(subject.Name);
            ids.add(subject.ID);
        }
        // A server Message of "group" selects the picker for grouped subjects.
        boolean grouped = "group".equals(subjects.Message);
        Intent intent = new Intent(this, grouped ? Activity_ZhentiTitle_Children.class : Activity_ZhentiTitle.class);
        intent.putStringArrayListExtra("subjectName", names);
        intent.putStringArrayListExtra("subjectId", ids);
        intent.putExtra(GetSubjectsId.class.getName(), subjectsId);
        // onActivityResult ignores the request and result codes, so any return, even by back,
        // reloads the papers.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadPapers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TestDetailActivity.class);
        intent.putExtra("type", getIntent().getStringExtra("type"));
        intent.putExtra("TagID", getIntent().getStringExtra("TagID"));
        // The position indexes papers directly because the rows were added in the same order.
        intent.putExtra("listTestPaper", papers.get(position));
        startActivity(intent);
    }

    static class ZhentiActivityHolder {
        ZhentiActivity activity;
    }
}
