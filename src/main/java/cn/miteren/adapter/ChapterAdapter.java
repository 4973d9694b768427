/*
 * Shows a ChapterNode tree as a flat list in which items holds only the visible rows. Expanding a
 * chapter splices its children in right after it; collapsing removes them, together with the rows
 * of any expanded descendants. Tapping a leaf sends a Message to the handler instead of changing
 * the list. The adapter registers itself as the list's click listener in its constructor.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;

import java.util.List;

/**
 * The chapter-lesson tree of the study page. A chapter row opens or closes its lessons; a lesson
 * row is sent to the handler as what 3 (mode 0, video) or what 4 (mode 1, handout) with its
 * ClassHoursList.
 */
public class ChapterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final Handler handler;
    /**
     * Changed in place on expand and collapse, so the list passed in must accept additions and
     * removals.
     */
    private List<ChapterNode> items;
    private int mode;

    public ChapterAdapter(Activity activity, ListView listView, List<ChapterNode> items, Handler handler, int mode) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
        this.mode = mode;
        listView.setOnItemClickListener(this);
    }

    /** The rows shown (the tree's roots to begin with) and the mode: 0 video, 1 handout. */
    public void setData(List<ChapterNode> items, int mode) {
        this.items = items;
        this.mode = mode;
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
        if (convertView == null) {
            convertView = AppUtils.inflate(R.layout.item_study_chapter);
        }
        ChapterNode node = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_chapter_icon);
        TextView title = (TextView) convertView.findViewById(R.id.item_chapter_title);
        title.setText(((ClassHoursList) node.getData()).Title);
        // Leaf icons follow the mode; chapter rows use the node's own icon.
        if (node.isLeaf()) {
            icon.setImageResource(mode == 0 ? R.mipmap.study_chapter_video : R.mipmap.study_chapter_handout);
        } else {
            icon.setImageResource(node.getIconRes());
        }
        // The indent is 12dp plus 20dp per level, so a level-2 row gets 52dp.
        convertView.setPadding(AppUtils.dip2px(12 + 20 * node.getLevel()), 0, 0, 0);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChapterNode node = items.get(position);
        if (node.isLeaf()) {
            Message message = Message.obtain();
            // Any mode other than 0 sends what 4.
            message.what = mode == 0 ? 3 : 4;
            message.obj = node.getData();
            handler.sendMessage(message);
            return;
        }
        // The expanded flag is flipped only after the rows have been added or removed.
        if (node.isExpanded()) {
            collapse(node);
        } else {
            // For example, a chapter at position 2 with three lessons puts them at positions 3, 4
            // and 5.
            items.addAll(position + 1, node.getChildren());
        }
        node.setExpanded(!node.isExpanded());
        notifyDataSetChanged();
    }

    /**
     * Expanded children are collapsed first so their own rows are removed too. They are then reset
     * to closed, so reopening this node shows only its direct children. Rows are removed by
     * equality, not by position.
     */
    private void collapse(ChapterNode node) {
        for (ChapterNode child : node.getChildren()) {
            if (child.isExpanded()) {
                collapse(child);
                child.setExpanded(false);
            }
            items.remove(child);
        }
    }
}
