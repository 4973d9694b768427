/*
 * Reacts to a subject pick: it shows the chosen name in the title, stores selectId as the
 * activity's subjectId and reloads products. The level, parent, module and question count
 * arguments are not used.
 */
package cn.miteren.activity;

import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.utils.LogUtils;

class SelfExamPointSelectListener implements SubjectSelectInterface {
   final SelfExamPointTestActivity activity;
   
   SelfExamPointSelectListener(final SelfExamPointTestActivity host) {
      activity = host;
   }
   
   @Override
   public void onItemSelectClick(final String selectName, final String selectId, final int Level, final String ParentId, final String LargeModuleId, final int QuestionCount) {
      LogUtils.log("选择的的selectName：" + selectName + ";selectId:" + selectId);
      activity.titleView.setText(selectName);
      activity.subjectId = selectId;
      activity.loadProducts();
   }
   
}
