/*
 * Handles a tap on a row of the package whole-subject list. It swaps the row's check icon and
 * toggles the item, passing the row's text view to toggleItem. Unlike the single-subject listener,
 * it does not call checkCombo. Exceptions are silently dropped.
 */
package cn.miteren.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

class WholeSubjectItemClickListener implements android.view.View.OnClickListener {
  final ShengJiSeverActivity.WholeSubjectAdapter adapter;
  final int position;
  final ShengJiSeverActivity.ViewHolder holder;

  WholeSubjectItemClickListener(ShengJiSeverActivity.WholeSubjectAdapter adapter, int position, ShengJiSeverActivity.ViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    try {
      adapter.viewMode = 2;
      // The test reads the state before toggleItem, so a selected bundle gets the empty icon and
      // an unselected one gets the tinted check.
      if (adapter.activity.packageWholeSelectedIds.contains(adapter.itemList.get(position).ProductsId)) {
        Drawable itemIcon = adapter.activity.getResources().getDrawable(R.mipmap.shengji_sever_item_no);
        // Bounds must be set because setCompoundDrawables uses them rather than the drawable's
        // intrinsic size.
        itemIcon.setBounds(0, 0, itemIcon.getMinimumWidth(), itemIcon.getMinimumHeight());
        holder.itemNameView.setCompoundDrawables(itemIcon, null, null, null);
        adapter.toggleItem(position, holder.itemNameView);
      } else {
        //选中当前内容
        Drawable itemIcon = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes)
                , R.attr.colorTheme);
        itemIcon.setBounds(0, 0, itemIcon.getMinimumWidth(), itemIcon.getMinimumHeight());
        holder.itemNameView.setCompoundDrawables(AppUtils.tintDrawable(itemIcon,
                R.attr.colorTheme), null, null, null);
        adapter.toggleItem(position, holder.itemNameView);
      }
    } catch (Exception e) {

    }
  }
}
