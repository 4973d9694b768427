/*
 * Lists lives in Android's two-line simple_list_item_2. The title goes on the first line and the
 * start time on the second, with a "直播中" suffix when LiveStatus is 0. reset stores the list
 * without notifying, so the owner refreshes afterwards.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.PPLiveHomePageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lives of a live course: start time and title, and "直播中" for the one on air.
 */
public class PPLiveAdapter extends BaseAdapter {
    private final Context context;
    private List<PPLiveHomePageInfo.PPLiveHomePageData> lives = new ArrayList<PPLiveHomePageInfo.PPLiveHomePageData>();

    public PPLiveAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must not be given null, since getCount calls size on the stored list.
     */
    public void reset(List<PPLiveHomePageInfo.PPLiveHomePageData> lives) {
        this.lives = lives;
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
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
        PPLiveHomePageInfo.PPLiveHomePageData live = lives.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(live.Title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(live.StartTime
                + (live.LiveStatus == 0 ? "  直播中" : ""));
        return convertView;
    }
}
