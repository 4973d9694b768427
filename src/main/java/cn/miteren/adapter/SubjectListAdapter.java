/*
 * Lists NewSubjectGetBean items by Name in item_subject_select and colours the row whose ID equals
 * selectedId with the accent colour. For kind 1 the selected row also gets a white background and
 * the others light grey. Kind 2 rows keep the layout's background. Both setters only store values,
 * so the owner notifies after changing either.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of the subject picker: kind 1 lists groups, kind 2 subjects. The row whose ID is the
 * selected id is highlighted.
 */
public class SubjectListAdapter extends BaseAdapter {
    private final int kind;
    private List<NewSubjectGetBean.Data> items = new ArrayList<NewSubjectGetBean.Data>();
    private String selectedId;

    public SubjectListAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * selectType 1: the subjects of a flat list; 2: groups or the subjects of a group.
     */
    public void setData(List<NewSubjectGetBean.Data> items, int selectType) {
        // Stored by reference; null is treated as an empty list by getCount.
        this.items = items;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_subject_select);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_subject_name);
        name.setText(items.get(position).Name);
        // A null ID never matches, so a row without an ID is not selected even when selectedId is
        // null too.
        boolean selected = items.get(position).ID != null && items.get(position).ID.equals(selectedId);
        name.setTextColor(selected ? AppUtils.getColor(R.color.colorAccount) : Color.parseColor("#333333"));
        // The background is set on every kind-1 row, selected or not, because a recycled view
        // keeps its earlier colour.
        if (kind == 1) {
            convertView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#f4f4f4"));
        }
        return convertView;
    }
}
