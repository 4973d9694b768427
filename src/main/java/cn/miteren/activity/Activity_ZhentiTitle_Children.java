/*
 * Lets the user pick a single exam subject from a GetSubjectsId object plus parallel name and ID
 * lists passed in the Intent. When Message is "group" and some entry has children, the left list
 * shows the groups through GroupAdapter and the right list shows the highlighted group's children
 * through ChildAdapter; otherwise PlainItemAdapter shows one flat list. childNames, childIds,
 * parentId and selectedGroupIndex are shared between the group click handler and the child list. A
 * tap on a child or a flat item writes the chosen IDs under SpKey keys, clears userKemuId and
 * finishes at once.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpKey;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试科目选择，只能单选，层级分组
 */
public class Activity_ZhentiTitle_Children extends Activity implements View.OnClickListener {

    private TitleBar titleBar;
    private ListView mainListView;
    private ChildAdapter childAdapter;
    private LoadingDialog progressDialog;
    ListView childListView;

    private ArrayList<String> selectedIds = new ArrayList<>();
    private ListView spareListView;
    private GroupAdapter groupAdapter;
    ArrayList<String> subjectNames;
    ArrayList<String> subjectIds;
    private Map<String, Integer> checkedPositions = new HashMap<>();
    /**
     * Shared with every ChildAdapter by reference: the group click clears and refills these same
     * lists, then wraps them in a new ChildAdapter.
     */
    final List<String> childNames = new ArrayList<>();
    final List<String> childIds = new ArrayList<>();
    GetSubjectsId subjectsData;
    /**
     * ID of the group whose children are listed; copied into each ChildAdapter when it is built.
     */
    private String parentId;
    /**
     * Highlighted group row; starts at 0 to match the first entry's children loaded in onCreate.
     */
    int selectedGroupIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.item_zhenti_popwindown_children);
        progressDialog = new LoadingDialog(this);
        // The object is stored under its class name as the extra key.
        subjectsData = (GetSubjectsId) getIntent().getSerializableExtra(GetSubjectsId.class.getName());

        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        // Row i of the group or flat list shows subjectNames[i]; the flat list also pairs it with
        // subjectIds[i].
        subjectNames = getIntent().getStringArrayListExtra("subjectName");
        subjectIds = getIntent().getStringArrayListExtra("subjectId");


        childListView = (ListView) findViewById(R.id.item_zhenti_lv_children);
        childListView.setVisibility(View.GONE);

        mainListView = (ListView) findViewById(R.id.item_zhenti_lv);

        // Preloads the first entry's children so the right list has content before any group is
        // tapped; Data.get(0) needs at least one entry, and a null Children list gives empty
        // lists.
        childNames.clear();
        childIds.clear();


        for (int i = 0; subjectsData.Data.get(0).Children != null && i < subjectsData.Data.get(0).Children.size(); i++) {
            childNames.add(subjectsData.Data.get(0).Children.get(i).Name);
            childIds.add(subjectsData.Data.get(0).Children.get(i).ID);
        }
        parentId = subjectsData.Data.get(0).ID;


        // Any exception while building the adapters, such as a null Message, is caught and shown
        // only as a toast asking to check network settings.
        try {
            //包含分组的科目列表
            if (subjectsData.Message.equals("group")) {
                // Every entry with a non-empty Children list rebuilds the same two adapters from
                // the same arguments, so one such entry is enough to show the grouped view; if
                // none has children, mainListView gets no adapter and the child list stays hidden.
                for (int i = 0; i < subjectsData.Data.size(); i++) {

                    //判断是否为分组科目（是否有children)
                    boolean hasChildren = (subjectsData.Data.get(i).Children != null);
                    //判断分组科目是否存在内容
                    boolean notEmpty = hasChildren && (subjectsData.Data.get(i).Children.size() > 0);
                    //若两者同真则为分组科目
                    boolean combine = hasChildren & notEmpty;
                    if (combine) {
                        childListView.setVisibility(View.VISIBLE);
                        // Labels come from subjectNames, but IDs and children are read from
                        // subjectsData.Data at the same position, so the two must line up.
                        groupAdapter = new GroupAdapter(subjectNames, subjectsData);
                        mainListView.setAdapter(groupAdapter);
                        childAdapter = new ChildAdapter(childNames, childIds, parentId);

                        childListView.setAdapter(childAdapter);

                    }

                }


            } else {

                // Anything other than "group" gives a flat list with no children.
                childListView.setVisibility(View.GONE);
                PlainItemAdapter mainAdapter = new PlainItemAdapter(subjectNames, subjectIds);
                mainListView.setAdapter(mainAdapter);

            }

        } catch (Exception e) {
            Toast.makeText(AppUtils.getContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
        }

        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes without storing anything.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
        }

    }

    /**
     * Stores the IDs in checkedPositions under userKemuId in row order after clearing that key;
     * with nothing checked, it shows a toast and dismisses the loading dialog instead of
     * finishing.
     */
    public void saveSelection() {
        progressDialog.show(R.string.msg_load_ing);
        sortSelected(checkedPositions);
        if (selectedIds.size() > 0) {
            SpUtil.clear(AppUtils.getContext(), "userKemuId");
            for (int i = 0; i < selectedIds.size(); i++) {
                SpUtil.add(selectedIds.get(i).toString(), AppUtils.getContext(), "userKemuId");
                LogUtils.log("-----保存的数据ID---" + selectedIds.toString());
            }
            setResult(0);
            finish();
        } else {
            Toast.makeText(AppUtils.getContext(), "至少选择一个", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    //对选中的选项按列表位置排序
    private void sortSelected(Map<String, Integer> kemus) {
        // Sorts the map entries by row position and appends their IDs to selectedIds in that
        // order.
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(kemus.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });


        Map<String, Object> retMap = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            selectedIds.add(list.get(i).getKey());
            retMap.put(list.get(i).getKey(), list.get(i).getValue());
        }

    }

    // titlebar
    public void initTitleBar() {
        titleBar = new TitleBar(Activity_ZhentiTitle_Children.this);
        titleBar.setTitle("考试科目管理");
        titleBar.getBackView().setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(Activity_ZhentiTitle_Children.this);
    }


    /**
     * Left-hand list of groups; highlights selectedGroupIndex and, when tapped, reloads the child
     * list from that group.
     */
    public class GroupAdapter extends BaseAdapter {
        List<String> names;
        GetSubjectsId groupData;

        GroupAdapter(List<String> names, GetSubjectsId groupData) {
            this.names = names;
            this.groupData = groupData;


        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(Activity_ZhentiTitle_Children.this).inflate(R.layout.item_mainkemu1, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_kemu_title1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Sets the whole list grey on each bind, matching the grey used for rows that are not
            // selected.
            mainListView.setBackgroundColor(Color.parseColor("#eeeeee"));
            try {
                // The selected row gets the accent text colour and the colorData theme attribute
                // as background; the others get grey and colorTextDefault. Any failure resolving
                // these colours is caught, and the row keeps the colours it already had.
                if (position == selectedGroupIndex) {
                    viewHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                    convertView.setBackgroundColor(AppUtils.getAttrColor(AppUtils.getContext(), R.attr.colorData));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
                    viewHolder.nameView.setTextColor(AppUtils.getAttrColor(AppUtils.getContext(), R.attr.colorTextDefault));
                }


            } catch (Exception e) {


            }
            viewHolder.nameView.setText(names.get(position).toString());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing first matters: the lists are shared, so without it the new group's
                    // children would be appended after the old ones.
                    childNames.clear();
                    childIds.clear();
                    selectedGroupIndex = position;
                    // Redraws the group list so the highlight moves to the tapped row.
                    notifyDataSetChanged();
                    parentId = groupData.Data.get(position).ID;

                    // For example, tapping row 2 sets selectedGroupIndex to 2, parentId to
                    // Data[2].ID and fills the lists with Data[2]'s children; a null Children list
                    // leaves them empty.
                    for (int i = 0; groupData.Data.get(position).Children != null && i < groupData.Data.get(position).Children.size(); i++) {

                        childNames.add(groupData.Data.get(position).Children.get(i).Name);

                        childIds.add(groupData.Data.get(position).Children.get(i).ID);


                    }
                    // A fresh adapter is set so the child list redraws with the refilled lists and
                    // the new parentId.
                    childAdapter = new ChildAdapter(childNames, childIds, parentId);

                    childListView.setAdapter(childAdapter);


                }
            });


            return convertView;
        }


        public class ViewHolder {
            private TextView nameView;
        }
    }


    //childList适配器
    public class ChildAdapter extends BaseAdapter {
        /**
         * Right-hand list of one group's children; parentId is fixed when the adapter is built.
         */
        List<String> names;
        List<String> ids;
        String parentId;

        ChildAdapter(List<String> names, List<String> ids, String parentId) {
            this.names = names;
            this.ids = ids;
            this.parentId = parentId;

        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(Activity_ZhentiTitle_Children.this).inflate(R.layout.item_mainkemu1, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_kemu_title1);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_kemu_title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The layout is the one the group rows use; its icon is hidden for children.
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.nameView.setText(names.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap is the final choice: the multi-select list is cleared, the group ID
                    // and child ID are stored under their SpKey keys, and the activity finishes
                    // with result code 0.
                    SpUtil.clear(AppUtils.getContext(), "userKemuId");
                    SpUtil.putString(parentId, AppUtils.getContext(), SpKey.SP_ZHENTI_SELECTED_MAIN_KEMU_KEY);
                    SpUtil.putString(ids.get(position), AppUtils.getContext(), SpKey.SP_ZHENTI_SELECTED_CHILD_KEMU_KEY);

                    setResult(0);
                    finish();

                }
            });

            return convertView;
        }


        public class ViewHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }

    /**
     * Flat list used when Message is not "group"; a tap stores that subject's ID as the main
     * subject and finishes.
     */
    public class PlainItemAdapter extends BaseAdapter {
        List<String> items;
        List<String> ids;

        PlainItemAdapter(List<String> items, List<String> ids) {
            this.items = items;
            this.ids = ids;


        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(Activity_ZhentiTitle_Children.this).inflate(R.layout.item_mainkemu2, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_kemu_title2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(items.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the main-subject key is written; the child key keeps whatever value it
                    // had before.
                    SpUtil.clear(AppUtils.getContext(), "userKemuId");
                    SpUtil.putString(ids.get(position), AppUtils.getContext(), SpKey.SP_ZHENTI_SELECTED_MAIN_KEMU_KEY);
                    setResult(0);
                    finish();
                }
            });


            return convertView;
        }

        public class ViewHolder {
            private TextView nameView;
        }

    }
}
