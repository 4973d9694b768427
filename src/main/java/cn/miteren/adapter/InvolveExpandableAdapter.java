/*
 * Builds a two-level list of practice results: each SaveInvolve group is a chapter and its child
 * entries are sections, each row showing a name, a question count and a correct count. Group and
 * child rows inflate the same item_involve_group layout and keep their views in InvolveViewHolder.
 * Every visibility is set on each bind because a recycled row carries the last row's state. Icons
 * and connector lines switch with the group's expanded state and with whether a child is the last
 * one.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.bean.SaveInvolve;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class InvolveExpandableAdapter extends BaseExpandableListAdapter {
    
    private Context context;
    private List<SaveInvolve> groups;
    
    public InvolveExpandableAdapter(Context context, List<SaveInvolve> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects each group's child list to be non-null; getChildrenCount reads its size the same
        // way.
        return groups.get(groupPosition).child.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        InvolveViewHolder holder;
        if(convertView == null){
            holder = new InvolveViewHolder();
            // Child rows also look up exeResultUpLine, which group rows leave unset in their
            // holder.
            convertView = AppUtils.inflate(R.layout.item_involve_group);

            holder.title = (TextView) convertView.findViewById(R.id.involve_title);
            holder.info = (TextView) convertView.findViewById(R.id.involve_info);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.involve_pb);
            holder.groupLine = convertView.findViewById(R.id.involve_group_line);
            holder.exeResultUpLine = convertView.findViewById(R.id.exe_result_upline);
            holder.testpointIcon = (ImageView) convertView.findViewById(R.id.testpoint_iv);
            holder.testpointGroupUpLine = convertView.findViewById(R.id.testpoint_group_upline);
            convertView.setTag(holder);
        }else{
            holder = (InvolveViewHolder) convertView.getTag();
        }

        // The upper connector shows on children and is hidden, but keeps its space, on groups.
        holder.testpointGroupUpLine.setVisibility(View.VISIBLE);

        // Hiding the group line under the last child ends the connector there; other children show
        // it.
        if(isLastChild){
            holder.groupLine.setVisibility(View.GONE);
        }else {
            holder.groupLine.setVisibility(View.VISIBLE);
        }
        Drawable dwGroup = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center),R.attr.colorPagerText);

        holder.testpointIcon.setImageDrawable(dwGroup);

        // Children show no progress bar or result line; only the text carries their counts.
        holder.exeResultUpLine.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.title.setText(groups.get(groupPosition).child.get(childPosition).sectionName);
        // Html.fromHtml renders both counts enlarged, e.g. sectionCount 12 and trueSectionCount 9
        // show 12 in dark grey and 9 in green.
        String info1 = "共 <font color=#262626><big>"+groups.get(groupPosition).child.get(childPosition).sectionCount+"</big></font> 道";
        String info2 = ",答对 <font color=#00ff00><big>"+groups.get(groupPosition).child.get(childPosition).trueSectionCount+"</big></font> 道";
        holder.info.setText(Html.fromHtml(info1+info2));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        InvolveViewHolder holder;
        if(convertView == null){
            holder = new InvolveViewHolder();
            convertView = AppUtils.inflate(R.layout.item_involve_group);

            holder.title = (TextView) convertView.findViewById(R.id.involve_title);
            holder.info = (TextView) convertView.findViewById(R.id.involve_info);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.involve_pb);
            holder.groupLine = convertView.findViewById(R.id.involve_group_line);
            holder.testpointIcon = (ImageView) convertView.findViewById(R.id.testpoint_iv);
            holder.testpointGroupUpLine = convertView.findViewById(R.id.testpoint_group_upline);
            convertView.setTag(holder);
        }else{
            holder = (InvolveViewHolder) convertView.getTag();
        }

        // Fixes the upper line at 1 by 3 dp before hiding it, so group rows reserve the same small
        // gap on each bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dip2px(1.0), AppUtils.dip2px(3.0));
        holder.testpointGroupUpLine.setLayoutParams(layoutParams);

        holder.testpointGroupUpLine.setVisibility(View.INVISIBLE);

        Drawable dwGroup;
        // An expanded group gets the second icon and shows its line down to the children; a
        // collapsed one gets the first icon and hides it.
        if(isExpanded){
            dwGroup = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_second),R.attr.colorPagerText);
            holder.groupLine.setVisibility(View.VISIBLE);
        }else {
            dwGroup =  AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_first),R.attr.colorPagerText);
            holder.groupLine.setVisibility(View.GONE);
        }
        holder.testpointIcon.setImageDrawable(dwGroup);

        // Concatenation turns chapterName into text whatever its type; a null becomes "null".
        holder.title.setText(""+groups.get(groupPosition).chapterName);

        String info1 = "共 <font color=#262626><big>"+groups.get(groupPosition).chapterCount+"</big></font> 道";
        String info2 = ",答对 <font color=#00ff00><big>"+groups.get(groupPosition).truechapterCount+"</big></font> 道";

        holder.info.setText(Html.fromHtml(info1+info2));

        // The bar fills in proportion to correct answers: 15 correct of 20 questions fills three
        // quarters.
        holder.progressBar.setMax(groups.get(groupPosition).chapterCount);
        holder.progressBar.setProgress(groups.get(groupPosition).truechapterCount);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not follow items across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so the list treats child rows as disabled.
        return false;
    }
}
