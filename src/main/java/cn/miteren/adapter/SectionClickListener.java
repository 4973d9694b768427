/*
 * Handles a tap on a section row's action button, following the same steps as the chapter listener
 * but filtering by section. It sets mode 1, shows the loading dialog, chooses the endpoint from
 * the adapter's type, builds a fresh first-page query and posts it with HttpTask to the adapter's
 * handler. The query is kept on the adapter so startTest can pass it on to the test screen.
 */
package cn.miteren.adapter;

import android.view.View;

import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;

class SectionClickListener implements View.OnClickListener{
    private final int position;
    private final WrongExerciseAdapter adapter;

    SectionClickListener(WrongExerciseAdapter adapter,final int childPosition) {
        this.adapter=adapter;
        position=childPosition;
    }

    @Override
    public void onClick(View view) {
        adapter.mode=1;
        adapter.loadingDialog.show(R.string.msg_load_ing);
        adapter.url = "";
        if (adapter.type == null) {
            adapter.url = "http://api.example/api/UserError/GetPageQuestion";
        } else if (adapter.type.equals("collect")) {
            adapter.url = "http://api.example/api/UserCollect/GetPageQuestion";
        } else {
            adapter.url = "http://api.example/api/UserNotes/GetPageQuestion";
        }
        UserErrorGetPageQuestion userErrorGetPageQuestion=new UserErrorGetPageQuestion();
        UserErrorGetPageQuestion.UserErrorGetPageData userErrorGetPageData=new UserErrorGetPageQuestion.UserErrorGetPageData();
        UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo userErrorGetPageInfo=new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo();
        adapter.query=new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
        // Always page 1 with 20 items.
        userErrorGetPageInfo.setCurrentPage(1);
        userErrorGetPageInfo.setPageSize(20);
        // Only the section id and user name are set; adapter.chapterId keeps whatever the last
        // chapter tap stored, and the prompt's close button later reuses that value.
        adapter.query.setSectionID(adapter.sections.Data.get(position).Id);
        adapter.query.setUsername(adapter.username);
        userErrorGetPageData.setPageInfo(userErrorGetPageInfo);
        userErrorGetPageData.setQuery(adapter.query);
        userErrorGetPageQuestion.setData(userErrorGetPageData);
        LogUtils.log("WrongExeAdapter json:"+userErrorGetPageQuestion.ToJSONSerialize());
        new HttpTask(AppUtils.getContext(),adapter.handler,adapter.url,userErrorGetPageQuestion.ToJSONSerialize(),1).execute();

    }
}
