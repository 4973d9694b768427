/*
 * Handles a tap on a row of the free single-subject list according to the row's Status. Status 0
 * toggles the row's selection and then looks for a whole-subject bundle whose subjects match the
 * selected ones. Status 1 and 3 only show a toast, and status 2 opens the file viewer at FileUrl.
 * When a bundle matches, the activity switches to the whole-subject tab with that bundle selected
 * and priced. Any exception shows the network toast.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class YatiItemClickListener implements android.view.View.OnClickListener {
  final ShengJiSeverActivity.SingleSubjectYatiAdapter adapter;
  final int position;
  final ShengJiSeverActivity.ViewHolder holder;

  YatiItemClickListener(ShengJiSeverActivity.SingleSubjectYatiAdapter adapter, int position, ShengJiSeverActivity.ViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    try {
      adapter.viewMode = 2;
      if (adapter.itemList.get(position).Status == 0) {
        // checkedIds and selectedWholeIds serve as scratch collections for the bundle comparison
        // below and are cleared before each use.
        adapter.checkedIds.clear();
        adapter.selectedWholeIds.clear();
        // The new icon shows the state after toggleItem. Selecting a row also sets currentTabMode
        // to 1.
        if (adapter.selectedIds.contains(adapter.itemList.get(position).ProductsId)) {
          holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
          adapter.toggleItem(position);
        } else {
          holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select), R.attr.colorTheme));
          adapter.toggleItem(position);
          adapter.activity.currentTabMode = 1;
        }
        // When the selected single subjects match a whole-subject bundle exactly, switch to that bundle
        if (adapter.itemData.WholeSubject != null && adapter.itemData.WholeSubject.List != null && adapter.itemData.WholeSubject.List.size() > 0) {
          for (int i = 0; i < adapter.itemData.WholeSubject.List.size(); i++) {
            adapter.checkedIds.clear();
            adapter.selectedWholeIds.clear();
            // Example: CognateId "12,15" and freeSingleSelectedIds "15,12," give 12,15 and 15,12,
            // because split drops the trailing empty string. The counts match and containsAll
            // holds, so the bundle matches.
            String[] ids = adapter.itemData.WholeSubject.List.get(i).CognateId.split(",");
            for (String id : ids) {
              adapter.checkedIds.add(id);
            }
            // The selection string is read after the toggleItem call above.
            ids = adapter.activity.freeSingleSelectedIds.split(",");
            for (String id : ids) {
              adapter.selectedWholeIds.add(id);
            }
            LogUtils.log("setDanKePostion大小：" + adapter.selectedWholeIds.size());
            LogUtils.log("setCognateId全科：" + adapter.checkedIds.size());
            // A match needs equal counts and every bundle id present in the selection. The loop
            // does not stop at a match, and each match resets the whole-subject id and totals
            // first, so if several bundles match, the last one wins.
            if (adapter.selectedWholeIds.size() == adapter.checkedIds.size() && adapter.selectedWholeIds.containsAll(adapter.checkedIds)) {
              adapter.activity.freeWholeSelectedIds = "";
              adapter.activity.freeWholeCurrentTotal = 0;
              adapter.activity.freeWholeOriginalTotal = 0;
              adapter.selectedWholeIds.clear();
              adapter.checkedIds.clear();
              // The id and prices come from freeModeBean at the same index i as the bundle read
              // from itemData. The id is stored with a trailing comma.
              adapter.activity.freeWholeSelectedIds = adapter.activity.freeWholeSelectedIds + adapter.activity.freeModeBean.Data.WholeSubject.List.get(i).ProductsId + ",";
              adapter.activity.freeWholeCurrentTotal += adapter.activity.freeModeBean.Data.WholeSubject.List.get(i).CurrentPrice;
              adapter.activity.freeWholeOriginalTotal += adapter.activity.freeModeBean.Data.WholeSubject.List.get(i).Price;

              adapter.activity.wholeLoadedFlag = 2;
              adapter.activity.wholePriceTip.setText(adapter.activity.freeModeBean.Data.WholeSubject.IncreasedPricesTips + "");
              adapter.activity.freeWholeAdapter.setSelectedIds(adapter.activity.freeWholeSelectedIds);
              adapter.activity.freeWholeAdapter.setData(adapter.itemData.WholeSubject.List, adapter.itemData);
              adapter.activity.showPrices(adapter.activity.freeWholeOriginalTotal, adapter.activity.freeWholeCurrentTotal);
              adapter.activity. currentTabMode = 2;

              if (!TextUtils.isEmpty(adapter.itemData.WholeSubject.ProductsIntro)) {
                adapter.activity.wholeIntroWeb.loadData(adapter.itemData.WholeSubject.ProductsIntro, "text/html;charset=UTF-8", null);
                adapter.activity.wholeIntroWeb.setVisibility(View.VISIBLE);
              } else {
                adapter.activity.wholeIntroWeb.setVisibility(View.GONE);
              }
              // When IsShowBuy is false, payment and the price tip are hidden. When it is true,
              // the tip is shown only if it has text and is otherwise left as it was.
              if (!adapter.itemData.WholeSubject.IsShowBuy) {
                adapter.activity.payLayout.setVisibility(View.GONE);
                adapter.activity.wholePriceTip.setVisibility(View.GONE);
              } else {
                adapter.activity.payLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(adapter.itemData.WholeSubject.IncreasedPricesTips)) {
                  adapter.activity.wholePriceTip.setVisibility(View.VISIBLE);
                }
              }


              // The single-tab views are hidden, the two tab buttons swap styles, and the whole
              // list takes the place of the single list.
              adapter.activity.singlePriceTip.setVisibility(View.GONE);
              adapter.activity.singleIntroWeb.setVisibility(View.GONE);
              adapter.activity.wholeTabButton.setTextColor(adapter.activity.getResources().getColor(R.color.colorAccount));
              adapter.activity.wholeTabButton.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
              adapter.activity.singleTabButton.setTextColor(adapter.activity.getResources().getColor(com.lecloud.skin.R.color.white));
              adapter.activity.singleTabButton.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
              adapter.activity.freeSingleList.setVisibility(View.GONE);
              adapter.activity.freeWholeList.setVisibility(View.VISIBLE);
            }
          }

        }

      } else if (adapter.itemList.get(position).Status == 1) {
        // Status 1 rows cannot be selected, and the toast says the course is not online yet.
        adapter.activity.toastHelper.show("当前课程暂未上线，请等待更新");
      } else if (adapter.itemList.get(position).Status == 2) {
        // Status 2 opens YatiLookDetailActivity with FileUrl as downloadUrl and sets payMode to 1.
        // Without a URL, only the network toast appears.
        if (!TextUtils.isEmpty(adapter.itemList.get(position).FileUrl)) {
          adapter.activity.payMode=1;
          Intent intent = new Intent(AppUtils.getContext(), cn.miteren.activity.YatiLookDetailActivity.class);
          intent.putExtra("downloadUrl", adapter.itemList.get(position).FileUrl);
          adapter.activity.startActivity(intent);
        } else {
          adapter.activity.toastHelper.show("请检查网络");
        }
      } else if (adapter.itemList.get(position).Status == 3) {
        // Status 3 only shows the expired toast, and other Status values do nothing.
        adapter.activity.toastHelper.show("已过期");
      }
    } catch (Exception e) {
      // Any exception here, for example from a null freeModeBean, shows the network toast.
      adapter.activity.toastHelper.show("请检查网络");
    }
  }
}
