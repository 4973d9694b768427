/*
 * Shows the user's wrong, collected or noted questions for the current subject as an expandable
 * list of per-chapter counts. onCreate picks the API family from the type extra, then asks for the
 * chapter counts under code 1. That reply fills the groups and keeps its raw JSON. Expanding a
 * group asks for the chapter's section counts under code 2, which the handler hands to the adapter
 * as sections. The 分类 button, shown only for wrong questions, passes the kept JSON on to
 * WrongExeciseChangeDetailActivity.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import cn.miteren.adapter.WrongExerciseAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.bean.WrongChapterInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

/**
 * The user's wrong ("type" absent), collected ("collect") or noted ("note") questions of the
 * chosen subject, counted by chapter; an opened chapter lists its sections. A row's button
 * practises its questions. The wrong questions also open by category (WrongExeciseChangeDetailActivity).
 */
public class WrongExeciseActivity extends Activity implements View.OnClickListener {
    private WrongExerciseAdapter adapter;
    /**
     * Set by the code-1 reply; the group-expand listener reads chapter ids from it by position.
     */
    private WrongChapterInfo chapters;
    /** The chapters answer as it came, handed on to the category detail. */
    private String chaptersJson;
    /**
     * Ends in "/", so an action name such as GetChapterCount is appended directly.
     */
    private String baseUrl;
    private ToastUtil toaster;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed request arrives as the text "error"; the list is left unchanged.
            if ("error".equals(msg.obj)) {
                toaster.show("请检查网络");
                return;
            }
            // Both chapter and section replies parse into WrongChapterInfo.
            WrongChapterInfo info = new Gson().fromJson((String) msg.obj, WrongChapterInfo.class);
            if (msg.what == 1) {
                chapters = info;
                chaptersJson = (String) msg.obj;
                adapter.setChapters(info);
                // The empty view shows when Data is null or holds no chapters, and hides once
                // there is at least one.
                findViewById(R.id.wrong_empty).setVisibility(info.Data == null || info.Data.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // Any code other than 1 (here only 2) is handed over as section counts.
                adapter.setSections(info);
            }
            // The list redraws after either kind of reply.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_wrong_execise);
        SysApplication.getInstance().addActivity(this);
        toaster = new ToastUtil(this);
        String type = getIntent().getStringExtra("type");
        // A null type maps to UserError and "collect" to UserCollect; any other value, "note"
        // included, maps to UserNotes. The title below follows the same three-way choice.
        baseUrl = "http://api.example/api/" + (type == null ? "UserError" : "collect".equals(type) ? "UserCollect" : "UserNotes") + "/";
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(type == null ? "错题本" : "collect".equals(type) ? "我的收藏" : "我的笔记");
        titleBar.getBackView().setOnClickListener(this);
        // Only the wrong-question list gets the 分类 button; in the other modes the right text view
        // has no listener.
        if (type == null) {
            titleBar.setRightText("分类");
            titleBar.getRightTextView().setOnClickListener(this);
        }
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.wrong_elv);
        listView.setGroupIndicator(null);
        // The adapter starts with two empty WrongChapterInfo objects, which the replies later feed
        // through setChapters and setSections.
        adapter = new WrongExerciseAdapter(this, listView, new WrongChapterInfo(), new WrongChapterInfo(), AppUtils.getSubjectId(), type);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
                // Groups exist only after the code-1 reply has filled the adapter, and that same
                // reply has already set chapters.
                query.setChapterID(chapters.Data.get(groupPosition).Id);
                count("GetSectionCount", query, 2);
            }
        });
        UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
        query.setSubjectID(AppUtils.getSubjectId());
        count("GetChapterCount", query, 1);
    }

    /** Asks for the user's question counts of the query's chapters or sections. */
    private void count(String action, UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query, int code) {
        // count fills in the username itself, so callers set only the chapter or subject id.
        query.setUsername(AppUtils.getUsername());
        UserErrorGetPageQuestion.UserErrorGetPageData data = new UserErrorGetPageQuestion.UserErrorGetPageData();
        data.setQuery(query);
        UserErrorGetPageQuestion request = new UserErrorGetPageQuestion();
        request.setData(data);
        // The code picks the handler branch: 1 for chapters, 2 for sections.
        new HttpTask(this, handler, baseUrl + action, request.ToJSONSerialize(), code).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview_title_right) {
            // Until the chapter counts have arrived, the button does nothing.
            if (chaptersJson != null) {
                Intent intent = new Intent(this, WrongExeciseChangeDetailActivity.class);
                intent.putExtra("chapter", chaptersJson);
                intent.putExtra("subjectID", AppUtils.getSubjectId());
                intent.putExtra("subjectName", (String) SpUtil.get(AppUtils.getContext(), "subjectName", ""));
                startActivity(intent);
            }
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears messages already queued for the handler, so none of them touches this screen
        // after it is gone.
        handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(this);
    }
}
