/*
 * Lets the user tick several exam subjects, given as parallel name and ID lists in the Intent, and
 * stores the ticked IDs under the SpUtil key userKemuId. checkedPositions maps subject ID to list
 * position and is the shared state: SubjectAdapter seeds it from the stored IDs, row and checkbox
 * clicks update it, and saveSelection sorts it by position into selectedIds before writing. The
 * done button, the back arrow and the back key all lead to saveSelection, which only closes the
 * activity when at least one subject is ticked.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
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
 * 考试科目选择
 */
public class Activity_ZhentiTitle extends Activity implements View.OnClickListener {

    private TitleBar titleBar;
    private ListView listView;
    private SubjectAdapter adapter;
    private LoadingDialog progressDialog;
    /**
     * Filled by sortSelected in list order and read by saveSelection.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * Row i shows subjectNames[i] and stands for subjectIds[i], so both lists must be the same
     * length.
     */
    ArrayList<String> subjectNames;
    ArrayList<String> subjectIds;
    /**
     * Key is the subject ID and the value is its row position; a key is present exactly when that
     * row is ticked.
     */
    Map<String, Integer> checkedPositions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_zhentititle_popuptwindow);
        progressDialog = new LoadingDialog(this);
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        subjectNames = getIntent().getStringArrayListExtra("subjectName");
        subjectIds = getIntent().getStringArrayListExtra("subjectId");
        listView = (ListView) findViewById(R.id.kemu_lv);
        adapter = new SubjectAdapter(this, subjectNames, subjectIds);
        listView.setAdapter(adapter);
        initTitleBar();
    }

    // 多选，点击完成或返回后保存并退出
    @Override
    public void onClick(View v) {
        // Done and the back arrow both save; neither closes the screen without a valid selection.
        switch (v.getId()) {
            case R.id.textview_title_right:
                //将选择的数据保存起来
                saveSelection();

                break;
            case R.id.imageview_title_back://将选择的数据保存起来
                saveSelection();
                break;
        }

    }

    public void saveSelection() {
        // The loading dialog is dismissed only on the empty path; on success, finish() ends the
        // activity instead.
        progressDialog.show(R.string.msg_load_ing);
        sortSelected(checkedPositions);
        if (selectedIds.size() > 0) {
            // The stored list is cleared and rebuilt so it holds exactly the current selection, in
            // row order; for example, rows 4 and 1 ticked with IDs e and b are stored as b, e.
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
        // Sorts entries by row position and appends their IDs to selectedIds; for example, {b=1,
        // e=4, a=0} yields a, b, e.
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed, so the only way out by the back key is a successful
        // saveSelection; with nothing ticked, the user gets the toast and stays.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //将选择的数据保存起来
            saveSelection();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // titlebar
    public void initTitleBar() {
        titleBar = new TitleBar(Activity_ZhentiTitle.this);
        titleBar.setTitle("考试科目管理");
        titleBar.getRightTextView().setText("完成");
        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.getBackView().setOnClickListener(this);
        titleBar.getRightTextView().setTextColor(Color.parseColor("#ffffff"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(Activity_ZhentiTitle.this);
    }

    /**
     * Binds the subject rows; its constructor and click listeners write straight into the outer
     * checkedPositions.
     */
    class SubjectAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> subjectNames;
        ArrayList<String> subjectIds;
        private List<String> selectedIds;

        public SubjectAdapter(Context context, ArrayList<String> subjectNames, ArrayList<String> subjectIds) {

            this.context = context;
            this.subjectNames = subjectNames;
            this.subjectIds = subjectIds;
            // Reads the same userKemuId list that saveSelection writes.
            selectedIds = SpUtil.getList(AppUtils.getContext(), "userKemuId");
            //保存过的科目为选中，没有则选中前三个
            for (int i = 0; i < subjectIds.size(); i++) {
                // With a non-empty stored list, rows whose ID it contains are ticked; otherwise
                // the first three rows are, for example five subjects and nothing stored give
                // positions 0, 1 and 2.
                if (selectedIds != null && selectedIds.size() > 0 ? selectedIds.contains(subjectIds.get(i)) : i < 3) {
                    checkedPositions.put(subjectIds.get(i), i);
                }
            }
        }

        @Override
        public int getCount() {
            return subjectNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in the outer lists, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row IDs are positions, which stay fixed because the lists are never modified while
         * shown.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_zhenti_popuptwindow, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.kemu_tv);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.kumutype_cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(subjectNames.get(position));
            // Views are recycled, so the box is reset from checkedPositions on every bind rather
            // than kept in the view.
            viewHolder.checkBox.setChecked(checkedPositions.containsKey(subjectIds.get(position)));
            // A tap on the row flips the box itself and updates the map to match.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.checkBox.isChecked()) {
                        viewHolder.checkBox.setChecked(false);
                        checkedPositions.remove(subjectIds.get(position));
                    } else {
                        viewHolder.checkBox.setChecked(true);
                        checkedPositions.put(subjectIds.get(position), position);
                    }
                }
            });

            // A tap on the box has already toggled it when this runs, so isChecked is the new
            // state and the map follows it.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.checkBox.isChecked()) {
                        viewHolder.checkBox.setChecked(true);
                        checkedPositions.put(subjectIds.get(position), position);


                    } else {
                        viewHolder.checkBox.setChecked(false);
                        checkedPositions.remove(subjectIds.get(position));


                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView nameView;

            CheckBox checkBox;
        }


    }
}
