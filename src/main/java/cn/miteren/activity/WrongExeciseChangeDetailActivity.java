/*
 * Shows one chapter of the user's wrong questions as an expandable list of second-level
 * categories. The chapter arrives as JSON in the intent, together with the subject id and name.
 * onCreate decodes the chapter and builds a WrongExerciseAdapter over it. Each group expansion
 * then sends a count request for that group's second-level id through HttpTask, and the shared
 * handler feeds the parsed reply back into the same adapter. The adapter's per-group flags are the
 * state shared by the expand listener and the adapter.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import cn.miteren.adapter.WrongExerciseAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetCategoryGroupInfo;
import cn.miteren.bean.WrongChapterInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

public class WrongExeciseChangeDetailActivity extends Activity implements
        View.OnClickListener {
    ToastUtil toastHelper;
    private ExpandableListView wrongDetailListView;
    /**
     * Passed to HttpTask as the request code; the handler below never looks at msg.what, so every
     * reply it gets is treated as a group-count reply.
     */
    private final int requestType = 1;
    private String subjectId;
    /**
     * Never assigned in this class, so the adapter always receives null here.
     */
    private String categoryId = null;
    private String subjectName;
    private TitleBar titleBar;
    WrongExerciseAdapter adapter;
    WrongChapterInfo chapter;
    WrongChapterInfo selectedChapter;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_wrong_exe_change_detail);
        // Registered with the app-wide activity list here and removed again in onDestroy, so the
        // two calls must stay paired.
        SysApplication.getInstance().addActivity(this);
        chapter = new WrongChapterInfo();
        selectedChapter = new WrongChapterInfo();
        toastHelper = new ToastUtil(this);
        // Falls back to an empty string when no username is stored, and the value is sent
        // unchanged in every count request.
        username = (String) SpUtil.get(this, "username", "");
        String chapterJson = getIntent().getStringExtra("chapter");
        subjectId = getIntent().getStringExtra("subjectID");
        subjectName = getIntent().getStringExtra("subjectName");
        // Replaces the empty instance created above; Gson returns null when the "chapter" extra is
        // absent, and that null is then what the adapter receives.
        chapter = new Gson().fromJson(chapterJson, WrongChapterInfo.class);
        initView();
    }

    private void initView() {
        titleBar = new TitleBar(this);
        titleBar.setTitle(subjectName);
        titleBar.getBackView().setOnClickListener(this);
        wrongDetailListView = (ExpandableListView) findViewById(R.id.wrong_detail_elv);
        // The adapter gets the list view itself as well as the data, and its
        // adapterNeedSelectedInfo list is indexed by the same group positions the expand listener
        // receives.
        adapter = new WrongExerciseAdapter(WrongExeciseChangeDetailActivity.this, wrongDetailListView, chapter, selectedChapter, subjectId, categoryId);
        wrongDetailListView.setAdapter(adapter);
        wrongDetailListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Runs after the list view has already expanded the group, so the adapter's own flag
            // decides what happens. A set flag collapses the group again at once and clears the
            // flag. Otherwise counts are requested on every such expansion, and the flag is set to
            // "1" only when hasLoaded was already true. For a fresh group, the first expansion
            // gives a request plus hasLoaded, the next a request plus the flag, and the one after
            // that collapses.
            @Override
            public void onGroupExpand(int groupPosition) {
                //group展开时切换展开和折叠的状态
                if (adapter.adapterNeedSelectedInfo.get(groupPosition).isExpanded()) {
                    wrongDetailListView.collapseGroup(groupPosition);
                    adapter.adapterNeedSelectedInfo.get(groupPosition).setIsExpanded("0");
                } else if (!adapter.adapterNeedSelectedInfo.get(groupPosition).isExpanded()) {
                    //每次展开时拉取二级类别题目数：所有分组共用一份行数据
                    loadGroupCount(adapter.adapterNeedSelectedInfo.get(groupPosition).getsecondID());
                    if (adapter.adapterNeedSelectedInfo.get(groupPosition).isHasLoaded()) {
                        adapter.adapterNeedSelectedInfo.get(groupPosition).setIsExpanded("1");
                    } else {
                        //更新是否请求过
                        adapter.adapterNeedSelectedInfo.get(groupPosition).setHasLoaded(true);
                    }
                }
                // Redraws the rows for whichever branch ran; the reply to the request arrives
                // later through the handler and redraws again.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 获取二级类别题目数
     *
     * @param categoryID 当前需要获取题目数的二级类别的id
     */
    final void loadGroupCount(String categoryID) {
        //请求中传入username和categoryID(二级类别的ID)
        String groupCountJson = this.buildGroupCountJson(categoryID);
        // The request runs asynchronously and its reply reaches the handler field, not this
        // method, so callers get no result back.
        new HttpTask(WrongExeciseChangeDetailActivity.this,
                this.handler, "http://questions.studyhub.example/api/UserError/GetCategoryGroupCount", groupCountJson, requestType).execute();
    }

    /**
     * 封装二级类别题目数请求的json
     *
     * @param categoryID 二级类别的id
     * @return 请求的json
     */
    private String buildGroupCountJson(String categoryID) {
        // The username and category id are wrapped in a data object, and ToJSONSerialize on the
        // outer object produces the request body.
        GetCategoryGroupInfo catinfo = new GetCategoryGroupInfo();
        GetCategoryGroupInfo.GetCategoryGroupData catdata = new GetCategoryGroupInfo.GetCategoryGroupData();
        catdata.setCategoryID(categoryID);
        catdata.setUsername(username);
        catinfo.setData(catdata);
        return catinfo.ToJSONSerialize();
    }

    /** The opened category's groups with the user's wrong questions in each become its rows. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj is cast to the raw reply text. A null reply makes groups null, and the
                // resulting NullPointerException on the next line falls into the catch below along
                // with cast and JSON errors.
                WrongChapterInfo groups = new Gson().fromJson((String) msg.obj, WrongChapterInfo.class);
                // Only a ResultCode of 0 touches the adapter; any other code is dropped without a
                // message.
                if (groups.ResultCode == 0) {
                    adapter.setSections(groups);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Every parse, cast or null failure is reported to the user as a network problem.
                toastHelper.show("请检查网络");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }
}
