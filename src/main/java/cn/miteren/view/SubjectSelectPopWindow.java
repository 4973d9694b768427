/*
 * Shows a full-screen drop-down popup for picking a subject, either from one flat list or from a
 * group list beside a child list. setData picks the mode from the data's Message, restores the
 * last choice stored through SpUtil or falls back to the first entry, and saves the result.
 * GroupItemClickListener and ChildItemClickListener then read and write the package-private fields
 * directly. show re-syncs both adapters with groupId and subjectId before displaying, so setData
 * must run before a grouped show, and setSelected may change the ids in between.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.miteren.activity.SubjectMoreActivity;
import cn.miteren.adapter.SubjectListAdapter;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

public class SubjectSelectPopWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Activity activity;
    /**
     * When false, saveSelection writes nothing, so choices live only in this instance's fields.
     */
    private boolean saveSelection;//是否保存选中信息
    SubjectListAdapter childAdapter;
    private ListView groupListView, childListView;
    SubjectListAdapter groupAdapter;
    NewSubjectGetBean subjectData;
    String subjectName = "";
    String groupId;
    String subjectId;
    SubjectSelectInterface selectListener;
    /**
     * Set by setData, show and group taps; ChildItemClickListener reads it to find the tapped
     * child's group.
     */
    int groupPosition;//选中的组的下标，用于刷新子list
    /**
     * Stays 0 until setData accepts data, and show only rebuilds the child list when it is 2.
     */
    int selectType;//选择的科目类型（1=无分组，2=有分组）
    private Button moreButton;

    public SubjectSelectPopWindow(Activity context, boolean saveSelection) {
        this.activity = context;
        this.saveSelection = saveSelection;

        contentView = AppUtils.inflate(R.layout.activity_zhenti_popwindown);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();

    }


    private void initViews() {
        groupListView = contentView.findViewById(R.id.zhenti_lv);
        childListView = contentView.findViewById(R.id.zhenti_lv_children);
        moreButton = contentView.findViewById(R.id.tv_morekumu);
        View rootView = contentView.findViewById(R.id.subject_select_rootview);//点击空白处关闭弹窗
        rootView.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        groupAdapter = new SubjectListAdapter(1);
        groupListView.setAdapter(groupAdapter);
        childAdapter = new SubjectListAdapter(2);
        childListView.setAdapter(childAdapter);
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));


        childListView.setOnItemClickListener(new ChildItemClickListener(this));


    }


    public void setData(final NewSubjectGetBean data) {
        // Null or empty Data returns early, leaving the earlier data, mode and selection as they
        // were.
        if (data.Data == null || data.Data.size() <= 0) {
            return;
        }
        this.subjectData = data;
        // A Message equal to "group" picks grouped mode; any other value picks flat mode.
        if (data.Message.equals("group")) {//有分组
            groupListView.setVisibility(View.VISIBLE);
            selectType = 2;
            String savedSubjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");//保存过哪门科目
            String subjectGroupId = (String) SpUtil.get(AppUtils.getContext(), "subjectGroupId", "");//保存过哪个分组

            if (!TextUtils.isEmpty(savedSubjectId)) {//有保存的选中科目信息
                boolean isBreak = false;
                for (int i = 0; i < data.Data.size(); i++) {
                    // A group matches by the saved group ID. When none of its children carries the
                    // saved subject, the fallback below chooses the first group's first subject.
                    if (subjectGroupId.equals(data.Data.get(i).ID)) {//找到了
                        groupId = subjectGroupId;
                        groupPosition = i;
                        subjectId = savedSubjectId;
                        for (int j = 0; j < data.Data.get(i).Children.size(); j++) {
                            if (data.Data.get(i).Children.get(j).ID.equals(savedSubjectId)) {
                                isBreak = true;
                                subjectName = data.Data.get(i).Children.get(j).Name;
                                break;
                            }
                        }
                        // On a group match the child list shows that group's children even if the
                        // saved subject is not among them; the fallback below then replaces them
                        // with the first group's children.
                        childAdapter.setData(data.Data.get(i).Children, selectType);
                        break;
                    }
                }

                // Also reached when no group ID matches, e.g. when the saved group no longer
                // exists, so group 0 and its first child are chosen.
                if (!isBreak) {//没找到的话，默认选中第一个
                    groupId = data.Data.get(0).ID;
                    groupPosition = 0;
                    if (data.Data != null && data.Data.size() > 0) {
                        subjectName = data.Data.get(0).Children.get(0).Name;
                        subjectId = data.Data.get(0).Children.get(0).ID;
                        childAdapter.setData(data.Data.get(0).Children, selectType);
                    }
                }

            } else {//没有保存的选中科目信息,默认选中第一个
                // With no saved subject, the first group and its first child are selected.
                groupId = data.Data.get(0).ID;
                if (data.Data != null && data.Data.size() > 0) {
                    subjectName = data.Data.get(0).Children.get(0).Name;

                    subjectId = data.Data.get(0).Children.get(0).ID;
                    childAdapter.setData(data.Data.get(0).Children, selectType);
                }
            }

            childAdapter.setSelectedId(subjectId);

            groupAdapter.setData(data.Data, selectType);
            groupAdapter.setSelectedId(groupId);
            groupAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();
            // Grouped mode gives both lists a 200dp height, with weight 0.6 for groups and 0.4 for
            // children.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(200.0));
            params.weight = 0.6f;
            groupListView.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(200.0));
            params2.weight = 0.4f;
            childListView.setLayoutParams(params2);
        } else {//没有分组
            groupListView.setVisibility(View.GONE);
            selectType = 1;
            // Flat mode matches the saved subject against top-level IDs only; a saved group ID is
            // not read.
            String savedSubjectId = (String) SpUtil.get(AppUtils.getContext(), "subjectId", "");//保存过哪门科目
            if (!TextUtils.isEmpty(savedSubjectId)) {//有保存的选中科目信息
                boolean isBreak = false;
                if (data.Data != null && data.Data.size() > 0) {
                    for (int i = 0; i < data.Data.size(); i++) {
                        if (savedSubjectId.equals(data.Data.get(i).ID)) {//找到了
                            subjectId = savedSubjectId;
                            subjectName = data.Data.get(i).Name;
                            isBreak = true;
                            break;
                        }
                    }
                    if (!isBreak) {//没找到的话，默认选中第一个
                        subjectName = data.Data.get(0).Name;
                        subjectId = data.Data.get(0).ID;
                    }
                }
            } else {//没有保存的选中科目信息,默认选中第一个
                subjectName = data.Data.get(0).Name;
                subjectId = data.Data.get(0).ID;
            }

            // In flat mode the whole top-level list goes into the child adapter while the group
            // list stays hidden.
            childAdapter.setData(data.Data, selectType);
            childAdapter.setSelectedId(subjectId);
            childAdapter.notifyDataSetChanged();

            // More than five subjects get a fixed 200dp height so the list scrolls, e.g. six
            // items; five or fewer wrap to their content.
            if (data.Data.size() > 5) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(200.0));
                childListView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                childListView.setLayoutParams(params);
            }
        }
        // Saving here persists the restored or fallback choice at once, before the user taps
        // anything.
        saveSelection();
    }

    /**
     * 保存科目选中状态
     */
    final void saveSelection() {
        // Package-private so the click listeners can persist a tap. Grouped mode stores groupId,
        // and flat mode stores an empty group ID.
        if (saveSelection) {
            LogUtils.log("保存的selectRight：" + subjectId);
            SpUtil.put(AppUtils.getContext(), "subjectId", subjectId);
            SpUtil.put(AppUtils.getContext(), "subjectName", subjectName);
            if (selectType == 2) {
                SpUtil.put(AppUtils.getContext(), "subjectGroupId", groupId);
            } else {
                SpUtil.put(AppUtils.getContext(), "subjectGroupId", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_select_rootview://切换试题弹窗之外的区域自动隐藏
                dismiss();
                break;
            case R.id.tv_morekumu://更多科目
                // The popup's current data and the saveSelection flag go to SubjectMoreActivity,
                // which the activity starts for a result with request code 99 before the popup
                // closes.
                Intent intent = new Intent(AppUtils.getContext(), SubjectMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", subjectData);
                intent.putExtras(bundle);
                intent.putExtra("isSaveID", saveSelection);
                activity.startActivityForResult(intent, 99);
                dismiss();
                break;

        }
    }


    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setOnSelectListener(SubjectSelectInterface listener) {
        selectListener = listener;
    }


    public void setSelected(String groupId, String subjectId) {
        // Only stores the ids; the adapters and groupPosition pick them up at the next show.
        this.subjectId = subjectId;
        this.groupId = groupId;
    }

    public void show(View view) {
        // groupId must be non-null in grouped mode, because the loop compares it with each group
        // ID. If no group matches, the child list and groupPosition keep their previous values.
        groupAdapter.setSelectedId(groupId);
        childAdapter.setSelectedId(subjectId);
        if (selectType == 2) {
            for (int i = 0; i < subjectData.Data.size(); i++) {
                if (groupId.equals(subjectData.Data.get(i).ID)) {
                    childAdapter.setData(subjectData.Data.get(i).Children, selectType);
                    groupPosition = i;
                    break;
                }
            }
        }

        groupAdapter.notifyDataSetChanged();
        childAdapter.notifyDataSetChanged();

        setBackgroundDrawable(new ColorDrawable(0xb0bbbbbb));
        showAsDropDown(view);
        // Focus and outside touch are set after showAsDropDown, so update() is what applies them
        // to the window already on screen.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }
}
