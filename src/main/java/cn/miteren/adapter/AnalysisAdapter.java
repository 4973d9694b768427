/*
 * Supplies rows of user analyses, each showing author, time and content, for a list. It also shows
 * or hides ownLayout according to the type fixed at construction. Each setData call both swaps the
 * data and updates that layout's visibility.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.TextHotAnalyBean;
import cn.miteren.hdyzhuntiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Users' analyses of a question: type 1 the hot ones, whose part (ownLayout) hides while there
 * are none; type 2 all of them, whose part stays for the user to write one.
 */
public class AnalysisAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Only type 1 hides ownLayout for an empty list; every other type keeps it visible.
     */
    private final int type;
    private final LinearLayout ownLayout;
    private List<TextHotAnalyBean.Data> items = new ArrayList<TextHotAnalyBean.Data>();

    public AnalysisAdapter(Context context, int type, LinearLayout otherLayout, LinearLayout ownLayout) {
        this.context = context;
        this.type = type;
        this.ownLayout = ownLayout;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear on
     * the next redraw. Visibility is updated before the list is asked to redraw.
     */
    public void setData(List<TextHotAnalyBean.Data> items) {
        this.items = items;
        ownLayout.setVisibility(type == 1 && items.isEmpty() ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
        // A recycled row is reused and only its texts are replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_analysis, null);
        }
        TextHotAnalyBean.Data item = items.get(position);
        ((TextView) convertView.findViewById(R.id.analysis_user)).setText(item.Username + "  " + item.CreateTime);
        ((TextView) convertView.findViewById(R.id.analysis_content)).setText(item.Content);
        return convertView;
    }
}
