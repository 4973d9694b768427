/*
 * Handles two network results for NengliPingguActivity on the handler's thread: what 1 carries the
 * statistics JSON for the list, and what 2 carries the recommended-course JSON. Each case
 * dismisses the loading dialog and parses the string with Gson. On ResultCode 0 it fills the
 * screen; otherwise it sets an empty flag and calls updateEmptyState, which reads statEmpty and
 * courseEmpty. Any other what value is ignored.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.GetRecommendCourseBean;
import cn.miteren.bean.GetUserStatisticsBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class AbilityEvalHandler extends Handler {
    final cn.miteren.activity.NengliPingguActivity activity;
    AbilityEvalHandler(cn.miteren.activity.NengliPingguActivity nengliPingguActivity) {
        activity = nengliPingguActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch(msg.what)
        {
            case 1:
                // Dismissed before parsing, so the dialog closes on success, server error and
                // exception alike.
                AppUtils.dismissDialog(activity.loadingDialog);
                String result = (String)msg.obj;
                LogUtils.log("能力评估List:"+result);
                try{
                    // Malformed JSON, or a body that parses to null and then fails on the
                    // ResultCode read, goes to the catch block.
                    GetUserStatisticsBean statisticsBean = new Gson().fromJson(result, GetUserStatisticsBean.class);
                    // ResultCode 0 is success. A server error and an exception both set statEmpty
                    // to 1; success clears it, and the adapter sets it again for an empty list.
                    if(statisticsBean.ResultCode == 0)
                    {
                        activity.statEmpty = 0;
                        activity.adapter.setStatistics(statisticsBean.Data);
                        activity.adapter.notifyDataSetChanged();
                        activity.updateEmptyState();
                    }else
                    {
                        activity.messageHelper.show(statisticsBean.Message);
                        activity.statEmpty = 1;
                        activity.updateEmptyState();
                    }

                }catch(Exception e){
                    activity.messageHelper.show("请检查网络");
                    activity.statEmpty = 1;
                    activity.updateEmptyState();
                }
                break;
            // Unlike case 1, a server error here shows no message; it hides the course scroll area
            // instead.
            case 2:
                AppUtils.dismissDialog(activity.loadingDialog);
                String courseResult = (String)msg.obj;
                LogUtils.log("能力评估GridView:"+courseResult);
                try
                {
                    GetRecommendCourseBean bean = new Gson().fromJson(courseResult,GetRecommendCourseBean.class);
                    if(bean.ResultCode == 0)
                    {
                        // A null Data here throws inside the try, so it takes the same
                        // hide-and-flag path as a parse failure.
                        activity.descriptionView.setText(bean.Data.CourseDescription);
                        activity.showRecommendCourses(bean.Data.CourseList);
                    }
                    else
                    {
                        activity.recommendScroll.setVisibility(View.GONE);
                        activity.courseEmpty = 1;
                        activity.updateEmptyState();
                    }
                }
                catch (Exception e)
                {
                    activity.recommendScroll.setVisibility(View.GONE);
                    activity.courseEmpty = 1;
                    activity.updateEmptyState();
                }
                break;
        }
    }
}
