/*
 * Lets the user pick a subject, either as a flat list or as groups with their subjects beside
 * them, depending on the bean's Message. onCreate reads the serialized NewSubjectGetBean and the
 * save flag from the intent. initViews then builds both lists and their adapters. fillLists
 * restores the subject saved under "subjectId" (and "subjectGroupId" when grouped), falling back
 * to the first entry when it is not found, and marks the choice in the adapters.
 * saveSubjectSelection then writes that choice back when saving was requested. initViews must run
 * before fillLists, because fillLists uses the adapters it creates.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.miteren.adapter.SubjectListAdapter;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.widget.TitleBar;

/**
 * 选择科目: 分组时左侧为科目组、右侧为科目, 否则只显示科目列表。
 * isSaveID 为 true 时把当前选中的科目保存到本地。
 */
public class SubjectMoreActivity extends AppCompatActivity implements View.OnClickListener {
    private Button moreButton;
    private ListView groupListView, childListView;
    SubjectListAdapter groupAdapter, childAdapter;
    /**
     * 2 when the data is grouped, 1 when flat; it is passed to each adapter's setData and decides
     * whether a group id is stored.
     */
    int listMode;
    String selectedGroupId, selectedSubjectId;
    /**
     * Assigned only when a saved group is found or on the fallback, so it stays 0 when no subject
     * was saved.
     */
    int selectedGroupIndex;
    NewSubjectGetBean subjectData;
    /**
     * Comes from the "isSaveID" extra and defaults to false, so nothing is written back unless the
     * caller asks.
     */
    private boolean saveSelection;
    String selectedSubjectName = "";//传递科目名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_more);
        // If the extras are absent, subjectData stays null and fillLists neither shows nor saves
        // anything.
        if (getIntent() != null) {
            subjectData = (NewSubjectGetBean) getIntent().getSerializableExtra("data");
            saveSelection = getIntent().getBooleanExtra("isSaveID", false);
        }
        initViews();
        fillLists();
    }

    private void initViews() {
        //标题
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择科目");
        titleBar.getBackView().setOnClickListener(this);
        groupListView = (ListView)    findViewById(R.id.zhenti_lv);
        childListView = (ListView)    findViewById(R.id.zhenti_lv_children);
        // The same 0.6/0.4 weights are applied again in the grouped branch of fillLists, while the
        // flat branch gives the child list plain full-size params instead.
        LinearLayout.LayoutParams groupListViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupListViewLp.weight = 0.6f;
        groupListView.setLayoutParams(groupListViewLp);
        LinearLayout.LayoutParams childListViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        childListViewLp.weight = 0.4f;
        childListView.setLayoutParams(childListViewLp);
        moreButton = (Button) findViewById(R.id.tv_morekumu);
        moreButton.setVisibility(View.GONE);
        // The group adapter is built with 1 and the child adapter with 2; each list keeps its own
        // adapter for the activity's lifetime.
        groupAdapter = new SubjectListAdapter(1);
        groupListView.setAdapter(groupAdapter);
        childAdapter = new SubjectListAdapter(2);
        childListView.setAdapter(childAdapter);
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));
        childListView.setOnItemClickListener(new ChildItemClickListener(this));
    }

    public void fillLists() {
        // With null or empty data the lists stay empty and saveSubjectSelection is skipped, so
        // stored values are left untouched.
        if (subjectData != null && subjectData.Data != null && subjectData.Data.size() > 0) {
            if (subjectData.Message.equals("group")) {//科目存在分组
                groupListView.setVisibility(View.VISIBLE);
                listMode = 2;
                String savedSubjectID = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");
                String savedGroupID = (String) SpUtil.get(AppUtils.getContext(), "subjectGroupId", "");
                // A saved subject id is needed before the saved group id is even consulted.
                if (!TextUtils.isEmpty(savedSubjectID)) {
                    boolean isFind = false;

                    for (int i = 0; i < subjectData.Data.size(); i++) {
                        // Groups are matched by the saved group id, and that group's children are
                        // loaded into the child list even if the saved subject turns out not to be
                        // among them.
                        if (savedGroupID.equals(subjectData.Data.get(i).ID)) {
                            selectedGroupId = savedGroupID;
                            selectedGroupIndex = i;
                            // Set before the child search; if the search fails, the fallback below
                            // overwrites it.
                            selectedSubjectId = savedSubjectID;
                            for (int j = 0; j < subjectData.Data.get(i).Children.size(); j++) {
                                if (subjectData.Data.get(i).Children.get(j).ID.equals(savedSubjectID)) {
                                    isFind = true;
                                    selectedSubjectName = subjectData.Data.get(i).Children.get(j).Name;
                                    break;
                                }
                            }
                            childAdapter.setData(subjectData.Data.get(i).Children, listMode);
                            break;
                        }
                    }
                    // Reached when the saved group is missing or lacks the saved subject. For
                    // example, if the saved group is the second group but its children do not
                    // include the saved subject, the index resets to 0, the subject becomes
                    // Data[0].Children[0], and the child list is reloaded with group 0's children.
                    if (!isFind) {//没有
                        selectedGroupId = subjectData.Data.get(0).ID;
                        selectedGroupIndex = 0;
                        if (subjectData.Data != null && subjectData.Data.size() > 0) {
                            selectedSubjectName = subjectData.Data.get(0).Children.get(0).Name;
                            selectedSubjectId = subjectData.Data.get(0).Children.get(0).ID;
                            childAdapter.setData(subjectData.Data.get(0).Children, listMode);
                        }
                    }
                } else {
                    // No saved subject, so the first group and its first child are selected;
                    // Data[0] must have at least one child.
                    selectedGroupId = subjectData.Data.get(0).ID;
                    if (subjectData.Data != null && subjectData.Data.size() > 0) {
                        selectedSubjectName = subjectData.Data.get(0).Children.get(0).Name;
                        selectedSubjectId = subjectData.Data.get(0).Children.get(0).ID;
                        childAdapter.setData(subjectData.Data.get(0).Children, listMode);
                    }
                }
                // Selected ids are set before notifyDataSetChanged so the redraw shows the
                // restored highlight in both lists.
                childAdapter.setSelectedId(selectedSubjectId);
                groupAdapter.setData(subjectData.Data, listMode);
                groupAdapter.setSelectedId(selectedGroupId);
                groupAdapter.notifyDataSetChanged();
                childAdapter.notifyDataSetChanged();
                LinearLayout.LayoutParams groupListViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                groupListViewLp.weight = 0.6f;
                groupListView.setLayoutParams(groupListViewLp);
                LinearLayout.LayoutParams childListViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                childListViewLp.weight = 0.4f;
                childListView.setLayoutParams(childListViewLp);
            } else {
                // Flat mode hides the group list and shows the top-level Data items directly in
                // the child list; any saved group id is ignored.
                groupListView.setVisibility(View.GONE);
                listMode = 1;
                String savedSubjectID = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");
                if (!TextUtils.isEmpty(savedSubjectID)) {
                    boolean isFind = false;
                    if (subjectData.Data != null && subjectData.Data.size() > 0) {
                        for (int i = 0; i < subjectData.Data.size(); i++) {
                            if (savedSubjectID.equals(subjectData.Data.get(i).ID)) {
                                isFind = true;
                                selectedSubjectId = savedSubjectID;
                                selectedSubjectName = subjectData.Data.get(i).Name;
                                break;
                            }
                        }
                        // An unknown saved id falls back to the first item, the same choice made
                        // when nothing was saved.
                        if (!isFind) {
                            selectedSubjectName = subjectData.Data.get(0).Name;
                            selectedSubjectId = subjectData.Data.get(0).ID;
                        }
                    }
                } else {
                    selectedSubjectName = subjectData.Data.get(0).Name;
                    selectedSubjectId = subjectData.Data.get(0).ID;
                }
                childAdapter.setData(subjectData.Data, listMode);
                childAdapter.setSelectedId(selectedSubjectId);
                childAdapter.notifyDataSetChanged();
                LinearLayout.LayoutParams childListViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                childListView.setLayoutParams(childListViewLp);
            }
            // Runs after every non-empty fill, so the fallback choice is persisted too when saving
            // is on.
            saveSubjectSelection();
        }


    }

    /**
     * Only acts when isSaveID was true. Grouped mode stores the group id, and flat mode stores an
     * empty string under "subjectGroupId" so a stale group id is not kept.
     */
    final void saveSubjectSelection() {
        if (saveSelection) {
            SpUtil.put(AppUtils.getContext(), "subjectId", selectedSubjectId);
            SpUtil.put(AppUtils.getContext(), "subjectName", selectedSubjectName);
            if (listMode == 2) {
                SpUtil.put(AppUtils.getContext(), "subjectGroupId", selectedGroupId);
            } else {
                SpUtil.put(AppUtils.getContext(), "subjectGroupId", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }
}
