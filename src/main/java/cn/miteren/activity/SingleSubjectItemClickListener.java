/*
 * Handles a tap on a row of the package single-subject list. It swaps the row's check icon,
 * toggles the item in the adapter, then calls checkCombo on the adapter. Any exception is silently
 * dropped.
 */
package cn.miteren.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

class SingleSubjectItemClickListener implements android.view.View.OnClickListener {
  final ShengJiSeverActivity.SingleSubjectAdapter adapter;
  final int position;
  final ShengJiSeverActivity.ViewHolder holder;

  SingleSubjectItemClickListener(ShengJiSeverActivity.SingleSubjectAdapter adapter, int position, ShengJiSeverActivity.ViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    try {
      adapter.viewMode = 2;
      // The icon is chosen from the state before toggleItem, so a selected item gets the empty
      // icon and an unselected one gets the tinted check.
      if (adapter.activity.packageSingleSelectedIds.contains(adapter.itemList.get(position).ProductsId)) {

        Drawable icon = adapter.activity.getResources().getDrawable(R.mipmap.shengji_sever_item_no);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        holder.itemNameView.setCompoundDrawables(icon, null, null, null);
        adapter.toggleItem(position);
      } else {
        //选中当前内容
        Drawable icon = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes)
                , R.attr.colorTheme);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        holder.itemNameView.setCompoundDrawables(AppUtils.tintDrawable(icon
                , R.attr.colorTheme), null, null, null);
        adapter.toggleItem(position);
      }
      adapter.checkCombo(holder.itemNameView, position);

    } catch (Exception e) {
    }
  }
}
