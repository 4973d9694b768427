/*
 * Handles a tap on one row of ShengJiSeverActivity's whole-subject list. For an item that is not
 * bought, it sets currentTabMode to 2, flips the row's status icon and toggles the item in the
 * adapter. For a bought item, it switches the screen to the single-subject tab. It restyles both
 * tab buttons, swaps the visible lists, and fills the price tip, protocol title and intro page
 * from itemData. It then sets the pay area and shows the single-subject totals.
 */
package cn.miteren.activity;

import android.text.TextUtils;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

//押题项点击事件：未购买时切换选中状态，已购买时切换到单科购买页
class YatiItemClickListener2 implements View.OnClickListener{

  private final ShengJiSeverActivity.ViewHolder holder;

  private final int position;

  private final ShengJiSeverActivity.WholeSubjectYatiAdapter adapter;

  YatiItemClickListener2(ShengJiSeverActivity.WholeSubjectYatiAdapter adapter,int position,ShengJiSeverActivity.ViewHolder holder){
    this.adapter=adapter;
    this.position=position;
    this.holder=holder;
  }

  @Override public void onClick(View v) {
    try {
      if (!adapter.itemList.get(position).IsBuy){
        adapter.activity.currentTabMode=2;
        // The icon is chosen from the state before the toggle: an ID already in
        // freeWholeSelectedIds gets the unselected image, and any other ID gets the tinted
        // selected image. toggleItem runs in both branches.
        if (adapter.activity.freeWholeSelectedIds.contains(adapter.itemList.get(position).ProductsId)){
          holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
          adapter.toggleItem(position);
        }else{
          holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
          adapter.toggleItem(position);
        }
      }else if (adapter.itemList.get(position).IsBuy){
        // With no SingleSubject data the tab does not switch, and only a toast is shown.
        if (adapter.itemData.SingleSubject != null) {
          adapter.activity.currentTabMode=1;
          adapter.activity.singleTabState=2;
          adapter.activity.updateFocusable();
          adapter.activity.wholePriceTip.setVisibility(View.GONE);
          adapter.activity.wholeIntroWeb.setVisibility(View.GONE);
          adapter.activity.singleTabButton.setTextColor(adapter.activity.getResources().getColor(R.color.colorAccount));
          adapter.activity.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
          adapter.activity.wholeTabButton.setTextColor(adapter.activity.getResources().getColor(com.lecloud.skin.R.color.white));
          adapter.activity.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
          adapter.activity.freeSingleList.setVisibility(View.VISIBLE);
          adapter.activity.freeWholeList.setVisibility(View.GONE);
          //单科文字价格说明
          adapter.activity.singlePriceTip.setText("" + adapter.itemData.SingleSubject.IncreasedPricesTips);
          //协议说明
          adapter.activity.protocolText.setText("" + adapter.itemData.ProtocolTitle);
          // An empty or null intro hides the web view instead of loading empty HTML.
          if (!TextUtils.isEmpty(adapter.itemData.SingleSubject.ProductsIntro)){
            adapter.activity.singleIntroWeb.loadData(adapter.itemData.SingleSubject.ProductsIntro, "text/html;charset=UTF-8", null);
            adapter.activity.singleIntroWeb.setVisibility(View.VISIBLE);
          } else {
            adapter.activity.singleIntroWeb.setVisibility(View.GONE);
          }

          //控制布局显示
          if(!adapter.itemData.SingleSubject.IsShowBuy){
            adapter.activity.payLayout.setVisibility(View.GONE);
            adapter.activity.singlePriceTip.setVisibility(View.GONE);
          } else {
            adapter.activity.payLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adapter.itemData.SingleSubject.IncreasedPricesTips)){
              adapter.activity.singlePriceTip.setVisibility(View.VISIBLE);
            }
          }
          adapter.activity.freeSingleAdapter.viewMode=2;
          adapter.activity.showPrices(adapter.activity.freeSingleOriginalTotal,adapter.activity.freeSingleCurrentTotal);
        } else {
          adapter.activity.toastHelper.show("暂无数据");
        }
      }
    }catch (Exception e){
      adapter.activity.toastHelper.show("暂无数据");
    }
  }
}
