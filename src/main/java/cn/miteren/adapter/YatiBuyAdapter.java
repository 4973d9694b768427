/*
 * Lists purchasable items in a RecyclerView, each row showing title, price and a status icon
 * chosen from the item's Status and whether its ProductsId is in the selected-ids string. Taps on
 * the icon go through YatiBuyClickListener to the caller's OnRecyclerViewItemClickListener with
 * the row position. Callers set items and then selectedIds, which refreshes the list; setItems
 * alone does not notify.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;

/**
 * 购买项目列表适配器
 */
public class YatiBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be set before any icon is tapped, since the click listener calls it directly.
     */
    OnRecyclerViewItemClickListener itemClickListener;
    private ArrayList<YaTiProtocolBean.Data.YatiList> items;
    /**
     * One string holding ids; a row counts as selected when its ProductsId occurs anywhere in it,
     * as String.contains tests.
     */
    private String selectedIds;

    public YatiBuyAdapter(){
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        return new YatiBuyViewHolder(AppUtils.inflate(R.layout.item_yati_buy));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        YatiBuyViewHolder yatiBuyViewHolder= (YatiBuyViewHolder) holder;
        yatiBuyViewHolder.name.setText(items.get(position).ProductsTitle+"");
        // Price is shown as given after a yen sign, with no formatting.
        yatiBuyViewHolder.price.setText("¥"+items.get(position).CurrentPrice);
        //1:无法查看；0:可以购买;2:可以查看
        if (items.get(position).Status==0){
            // selectedIds must be set before any Status 0 row binds.
            if (selectedIds.contains(items.get(position).ProductsId)){
                yatiBuyViewHolder.status.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
            }else {
                yatiBuyViewHolder.status.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
            }
        }else if (items.get(position).Status==1){
            yatiBuyViewHolder.status.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unlookable));
        }else if (items.get(position).Status==2){
            yatiBuyViewHolder.status.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable),R.attr.colorTheme));
        }

        // A listener is made per bind so it holds the current position.
        yatiBuyViewHolder.status.setOnClickListener(new YatiBuyClickListener(this,position));
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Zero until setItems supplies a list.
        return items==null?0:items.size();
    }

    public void setSelectedIds(String selectedIds) {
        this.selectedIds = selectedIds;
        // Redraws every row so the selection icons follow the new ids.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<YaTiProtocolBean.Data.YatiList> items) {
        this.items = items;
    }

    class YatiBuyViewHolder extends RecyclerView.ViewHolder{
        public TextView name, price;
        private ImageView status;

        public YatiBuyViewHolder(View view){
            super(view);
            name=(TextView) view.findViewById(R.id.item_yatibuy_name);
            price=(TextView) view.findViewById(R.id.item_yatibuy_price);
            status=(ImageView) view.findViewById(R.id.item_yatibuy_status);
        }
    }
}
