/*
 * Handles a tap on one row of the major-selection list. When the row is not yet checked, it saves
 * that row's exam ID through SpUtil under "examId", restyles the row as selected, and sends
 * message 1 to the activity's handler so the screen can react.
 */
package cn.miteren.activity;

import android.os.Message;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtil;

// 专业列表项点击：保存所选考试并通知界面
class MajorItemClickListener implements View.OnClickListener{

  private final ActivityMajorSelect.MajorListAdapter adapter;

  private final int position;

  private final ActivityMajorSelect.MajorListAdapter.MajorViewHolder holder;

  MajorItemClickListener(ActivityMajorSelect.MajorListAdapter adapter,int position,ActivityMajorSelect.MajorListAdapter.MajorViewHolder holder){
     this.adapter=adapter;
     this.position=position;
     this.holder=holder;
  }

  @Override public void onClick(View v) {
    // A row that is already checked is ignored, so a repeated tap neither rewrites the stored ID
    // nor sends another message.
    if (!adapter.checked.get(position)) {
      // 将考试id存入缓存
      SpUtil.put(adapter.context, "examId", adapter.list.get(position).ID);
      holder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
      holder.checkView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select),R.attr.colorTheme));
      holder.checkView.setVisibility(View.VISIBLE);
      // 状态改变
      Message message = Message.obtain();
      message.what = 1;
      adapter.activity.handler.sendMessage(message);
    }
  }
}
