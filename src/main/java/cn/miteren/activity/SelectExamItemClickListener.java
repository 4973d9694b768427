/*
 * Click listener for one exam row: it takes the Children entry at the position captured at
 * construction from the holder's list, logs its Title and passes its ClassID to the activity's
 * selectExam.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.utils.LogUtils;

class SelectExamItemClickListener implements View.OnClickListener {
   final SelectExamActivity.ExamAdapter.ExamViewHolder holder;
   final int position;
   
   SelectExamItemClickListener(final SelectExamActivity.ExamAdapter.ExamViewHolder viewHolder, final int pos) {
      holder = viewHolder;
      position = pos;
   }
   
   @Override
   public void onClick(final View v) {
      LogUtils.log("选择的考试id：" + ((AppConfigBean.Data.AppAppliaction.Children) holder.examList.get(position)).Title);
      holder.adapter.activity.selectExam(((AppConfigBean.Data.AppAppliaction.Children) holder.examList.get(position)).ClassID);
   }
}
