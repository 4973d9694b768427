/*
 * Caches the views of item_involve_group for InvolveExpandableAdapter; only child rows fill
 * exeResultUpLine.
 */
package cn.miteren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

 class InvolveViewHolder {
    public TextView title;
    public TextView info;
    public ProgressBar progressBar;
    public View groupLine;
    public View exeResultUpLine;
    public ImageView testpointIcon;
    public View testpointGroupUpLine;
}
