/*
 * Takes a subject choice from the popup, shows its name in the title, stores its id in selectedId
 * and requests the study-page data; the group arguments are not used.
 */
package cn.miteren.fragment;

import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.utils.LogUtils;

class SubjectSelectListener implements SubjectSelectInterface {
   final StudyFragment fragment;
   SubjectSelectListener(StudyFragment fragment) {
      this.fragment = fragment;
   }

   public @Override void onItemSelectClick(String selectName, String selectId, int singleOrdouble, String groupName, String groupId, int groupPosition) {
         LogUtils.log("选择的的selectName：" + selectName+";selectId:"+selectId);
         fragment.subjectTitleView.setText(selectName);
         fragment.selectedId = selectId;
         fragment.loadChapterData();//请求二级页面数据


   }
}
