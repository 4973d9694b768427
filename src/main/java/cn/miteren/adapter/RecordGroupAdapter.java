/*
 * Shows a course tree as a flat RecyclerView list: records holds only the visible ChapterNode
 * rows, in display order, at level 0 (ProductsList), 1 (ChildrenSecond) or 2 (ChildrenSingle).
 * onBindViewHolder picks a bind method by level and attaches a RecordItemClickListener that calls
 * toggleExpand, which inserts a node's children below it or removes its whole visible subtree,
 * then refreshes. Level 2 rows give their status icon a ChildClickListener that reads this
 * adapter's package-visible context, handler, productsId and sectionType, so setParams or the full
 * constructor must run before binding.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.viewholder.RecordViewHolder;

import java.util.LinkedList;
import java.util.List;

public class RecordGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible so ChildClickListener can start screens and post messages through the same
     * context and handler.
     */
    Context context;
    String productsId;
    Handler handler;
    /**
     * The reference passed in is stored, not copied, so expanding and collapsing change the
     * caller's list as well.
     */
    private LinkedList<ChapterNode> records;
    /**
     * 0 unless setDisplayMode changes it; 1 alters which connector lines level 1 and level 2 rows
     * show.
     */
    private int displayMode;
    /**
     * Read by ChildClickListener to choose between the reading screen (1) and the section detail
     * screen.
     */
    int sectionType;

    public void setParams(Context context, LinkedList<ChapterNode> records, Handler handler, String productsId, int sectionType) {
        this.context = context;
        this.records = records;
        this.handler = handler;
        this.productsId = productsId;
        this.sectionType = sectionType;
    }

    public void setRecords(LinkedList<ChapterNode> records) {
        this.records = records;
    }

    /**
     * Leaves every field null or 0; getItemCount returns 0 until records is set, and setParams
     * must run before rows bind.
     */
    public RecordGroupAdapter(){}
    public RecordGroupAdapter(Context context, LinkedList<ChapterNode> records, Handler handler, String productsId, int sectionType) {
        this.context = context;
        this.records = records;
        this.handler = handler;
        this.productsId = productsId;
        this.sectionType = sectionType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(AppUtils.inflate(R.layout.item_record_group));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        ChapterNode node = this.records.get(position);
        // A node at any other level gets no content binding, only the click listener below.
        if (node.getLevel() == 0) {
            this.bindProductRow(holder, position, node);
        } else if (node.getLevel() == 1) {
            this.bindSectionRow(holder, position, node);
        } else if (node.getLevel() == 2) {
            this.bindChildRow(holder, position, node);
        }

        // Each bind creates a listener holding the current position; this stays correct because
        // toggleExpand calls notifyDataSetChanged, which rebinds every row at its new position.
        holder.itemLayout.setOnClickListener(new RecordItemClickListener(this, position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.records == null ? 0 : this.records.size();
    }

    private void bindProductRow(RecordViewHolder holder, int position, ChapterNode node) {
        holder.topLine.setVisibility(View.GONE);
        holder.leftView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.markView.setVisibility(View.GONE);
        holder.groupBottomLine.setVisibility(View.GONE);
        holder.childBottomLine.setVisibility(View.GONE);
        holder.productMarker.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(AppUtils.dip2px(0.5D), AppUtils.dip2px(50.0D));
        lineParams.leftMargin = AppUtils.dip2px(8.0D);
        holder.verticalLine.setLayoutParams(lineParams);
        SelfDetailBean.Data.ProductsList product = (SelfDetailBean.Data.ProductsList) node.getData();
        holder.titleText.setText(product.Title + "");
        // Section count, grasped count and review count in that order, e.g. 10, 6 and 2 give
        // "10个知识点，已掌握6个，2个需复习".
        StringBuilder summary = (new StringBuilder()).append(product.SectionCount).append("个知识点，已掌握").append(product.GraspCount).append("个，").append(product.ReviseCount).append("个需复习");
        holder.descText.setText(summary.toString());
        if (node.isExpanded()) {
            holder.groupBottomLine.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
        } else {
            holder.groupBottomLine.setVisibility(View.GONE);
            holder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
            holder.verticalLine.setVisibility(View.GONE);
        }

    }

    /**
     * Level 1 row. The vertical line is 55dp tall here, and its visibility is decided in three
     * passes, each overriding the previous one: expansion state first, then the isLastNode check,
     * then display mode 1.
     */
    private void bindSectionRow(RecordViewHolder holder, int position, ChapterNode node) {
        SelfDetailBean.Data.ProductsList.ChildrenSecond section = (SelfDetailBean.Data.ProductsList.ChildrenSecond) node.getData();
        holder.topLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(AppUtils.dip2px(0.5D), AppUtils.dip2px(3.0D));
        topLineParams.leftMargin = AppUtils.dip2px(8.0D);
        holder.topLine.setLayoutParams(topLineParams);
        holder.topLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        holder.descText.setVisibility(View.VISIBLE);
        holder.productMarker.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.markView.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.GONE);
        holder.descText.setText(section.SectionCount + "个知识点，已掌握" + section.GraspCount + "个，" + section.ReviseCount + "个需复习");
        holder.titleText.setText(section.Title + "");
        holder.leftView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.GONE);
        holder.groupBottomLine.setVisibility(View.GONE);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(AppUtils.dip2px(0.5D), AppUtils.dip2px(55.0D));
        lineParams.leftMargin = AppUtils.dip2px(8.0D);
        holder.verticalLine.setLayoutParams(lineParams);
        if (node.isExpanded()) {
            holder.childBottomLine.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
        } else {
            holder.childBottomLine.setVisibility(View.GONE);
            holder.verticalLine.setVisibility(View.INVISIBLE);
            holder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
        }

        // A collapsed node that is not the last node still shows its vertical line, overriding the
        // INVISIBLE set above.
        if (!node.isLastNode()) {
            holder.verticalLine.setVisibility(View.VISIBLE);
        }

        // Mode 1 hides the top line and makes the vertical line follow expansion alone: a
        // collapsed node that is not last shows the line in mode 0 but hides it in mode 1.
        if (this.displayMode == 1) {
            holder.topLine.setVisibility(View.INVISIBLE);
            if (node.isExpanded()) {
                holder.verticalLine.setVisibility(View.VISIBLE);
            } else {
                holder.verticalLine.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void bindChildRow(RecordViewHolder holder, int position, ChapterNode node) {
        ChildrenSingle child = (ChildrenSingle) node.getData();
        // The last child of the last node hides both its vertical line and its bottom line; in
        // mode 1 any last child also hides the vertical line.
        if (node.isLastNode() && node.isLastChild()) {
            holder.verticalLine.setVisibility(View.GONE);
            holder.childBottomLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.childBottomLine.setVisibility(View.VISIBLE);
        }
        if (this.displayMode == 1 && node.isLastChild()) {
            holder.verticalLine.setVisibility(View.GONE);
        }
        holder.topLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(AppUtils.dip2px(0.5D), AppUtils.dip2px(7.0D));
        topLineParams.leftMargin = AppUtils.dip2px(8.0D);
        holder.topLine.setLayoutParams(topLineParams);
        holder.topLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        holder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_noexpand_icon), R.attr.colorTheme));
        holder.leftView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.GONE);
        holder.productMarker.setVisibility(View.GONE);
        holder.markView.setVisibility(View.GONE);
        holder.groupBottomLine.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.descText.setVisibility(View.VISIBLE);
        holder.descText.setText(child.StudyStatus+"");
        holder.titleText.setText(child.Title+"");
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(AppUtils.dip2px(0.5D), AppUtils.dip2px(55.0D));
        lineParams.leftMargin = AppUtils.dip2px(8.0D);
        holder.verticalLine.setLayoutParams(lineParams);
        // Status picks the icon: 0 is tinted with colorTheme, 1 and 2 share the unlock icon tinted
        // with colorPagerText, 3 is drawn untinted and 4 hides the icon. Any other value leaves
        // the icon the reused holder already had.
        if (child.Status == 0) {
            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
        } else if (child.Status == 1) {
            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));
        } else if (child.Status == 2) {
            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));
        } else if (child.Status == 3) {
            holder.statusIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.handout_unlook));
        } else if (child.Status == 4) {
            holder.statusIcon.setVisibility(View.GONE);
        }
        // A section opens with the id of its own course: its chapter's parent.
        holder.statusIcon.setOnClickListener(new ChildClickListener(this, child,
                ((SelfDetailBean.Data.ProductsList.ChildrenSecond) node.getParent().getData()).ParentId));
    }
    /**
     * Returns without change for a null or leaf node. Expanding inserts only the node's direct
     * children; since collapsing marks every expanded descendant collapsed, a reopened node shows
     * its children collapsed.
     */
    final void toggleExpand(int position) {
        ChapterNode chapterNode = this.records.get(position);
        if(chapterNode != null && !chapterNode.isLeaf()) {
            boolean expanded = chapterNode.isExpanded();
            int subIndex;
            List subList;
            int subCount;
            if(expanded) {
                subList = chapterNode.getChildren();
                subCount = subList.size();
                if(subCount != 0) {
                    for(subIndex = 0; subIndex < subCount; ++subIndex) {
                        ChapterNode subNode = (ChapterNode)subList.get(subIndex);
                        if(subNode.isExpanded()) {
                            // Removes the child's own visible descendants first, so the child
                            // stays at position + 1 for the removal below.
                            this.collapseChildren(subNode, position + 1);
                        }

                        // Every removal happens at position + 1 because the next child shifts into
                        // that slot. With [P, S1, c1, c2, S2] and S1 expanded, collapsing P
                        // removes c1 and c2 at index 2, then S1 at 1, then S2 at 1, leaving [P].
                        this.records.remove(position + 1);
                    }
                }
            } else {
                subList = chapterNode.getChildren();
                // Inserts the children in their stored order directly below the node.
                this.records.addAll(position + 1, subList);
            }

            chapterNode.setExpanded(!expanded);
            // A full refresh, which also rebinds every click listener with its shifted position.
            this.notifyDataSetChanged();
        }
    }

    /**
     * position is the index of chapterNode in records, and its visible descendants fill the rows
     * that follow it. The method marks the node collapsed and deletes those rows from position + 1
     * onward, one subtree at a time.
     */
    private void collapseChildren(ChapterNode chapterNode, int position) {
        chapterNode.setExpanded(false);
        List subList = chapterNode.getChildren();
        int subCount = subList.size();

        for(int subIndex = 0; subIndex < subCount; ++subIndex) {
            ChapterNode subNode = (ChapterNode)subList.get(subIndex);
            if(subNode.isExpanded()) {
                this.collapseChildren(subNode, position + 1);
            }

            this.records.remove(position + 1);
        }

    }

    /**
     * Takes effect on the next bind; no refresh is requested here.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
