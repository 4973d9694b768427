/*
 * Lists series courses in simple_list_item_2, with the product name above the price prefixed by
 * "￥". reset takes the whole response and keeps its Data list by reference, so the rows read
 * straight from that list. The owner notifies the adapter after reset.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.PPliveVipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Live series courses: name and price.
 */
public class PPliveVipAdapter extends BaseAdapter {
    private final Context context;
    private List<PPliveVipInfo.PPliveVipData> courses = new ArrayList<PPliveVipInfo.PPliveVipData>();

    public PPliveVipAdapter(Context context) {
        this.context = context;
    }

    /** The courses of info; none when there is no info. */
    public void reset(PPliveVipInfo info) {
        // A response whose Data is null also yields an empty list, so getCount returns 0 instead
        // of throwing.
        courses = info == null || info.Data == null ? new ArrayList<PPliveVipInfo.PPliveVipData>() : info.Data;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public PPliveVipInfo.PPliveVipData getItem(int position) {
        // Narrows BaseAdapter's Object return to the course type, so callers need no cast.
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PPliveVipInfo.PPliveVipData course = courses.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(course.ProductName);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("￥" + course.Price);
        return convertView;
    }
}
