/*
 * Looks up every view of the row once, when the holder is created, and keeps them in public
 * fields. The adapter can then set them on each bind without calling findViewById again. An id
 * missing from the inflated layout leaves its field null.
 */
package cn.miteren.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;

/**
 * A row of a course tree (item_record_group): product, chapter or section.
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public View topLine;
    public View leftView;
    public View rightView;
    public View markView;
    public View groupBottomLine;
    public View childBottomLine;
    public View productMarker;
    public View verticalLine;
    public View infoView;
    public ImageView statusIcon;
    public ImageView expandIcon;
    public TextView titleText;
    public TextView descText;

    public RecordViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.record_item_layout);
        topLine = view.findViewById(R.id.record_top_line);
        leftView = view.findViewById(R.id.record_left_view);
        rightView = view.findViewById(R.id.record_right_view);
        markView = view.findViewById(R.id.record_mark_view);
        groupBottomLine = view.findViewById(R.id.record_group_bottom_line);
        childBottomLine = view.findViewById(R.id.record_child_bottom_line);
        productMarker = view.findViewById(R.id.record_product_marker);
        verticalLine = view.findViewById(R.id.record_vertical_line);
        infoView = view.findViewById(R.id.record_info_view);
        // These casts throw ClassCastException if the layout gives these ids some other kind of
        // view.
        statusIcon = (ImageView) view.findViewById(R.id.record_status_iv);
        expandIcon = (ImageView) view.findViewById(R.id.record_expand_iv);
        titleText = (TextView) view.findViewById(R.id.record_title_tv);
        descText = (TextView) view.findViewById(R.id.record_desc_tv);
    }
}
