/*
 * Applies the two replies that SelectExamActivity's requests post to this Handler: what 1 carries
 * the app configuration JSON and what 2 the category tree JSON. Each case parses msg.obj with Gson
 * and then writes straight into the activity's views, adapters and fields. A configuration reply
 * either fills the exam list or, for one specific user id, calls requestExamCategories on the
 * activity instead. Any exception in a case is caught there and shown as the network-settings
 * toast.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

import java.util.List;

class SelectExamHandler extends Handler {
   /**
    * Every case reads and writes this activity's package-private fields directly.
    */
   final SelectExamActivity activity;
   
   SelectExamHandler(final SelectExamActivity host) {
      super();
      activity = host;
   }
   
   @Override
   public void handleMessage(final Message msg) {
      switch (msg.what) {

         case 1:
            try {
               // The loading dialog is dismissed before parsing, so it closes even when parsing
               // throws and the catch runs.
               AppUtils.dismissDialog(activity.loadingHelper);
               final String message = (String) msg.obj;
               // the response carries app secrets and payment keys, so its body is not logged
               LogUtils.log("选择考试：");
               final AppConfigBean config = new Gson().fromJson(message, AppConfigBean.class);
               // A non-zero ResultCode falls through silently: nothing is stored, the list is left
               // as it was and no toast is shown.
               if (config.ResultCode == 0) {
                  // A missing Data or Appliaction object throws here, before any key is written,
                  // and the catch shows the toast.
                  List<AppConfigBean.Data.AppAppliaction.Children> exams = config.Data.Appliaction.Children;
                  // The sign and the third-party IDs and keys are saved through SpUtil under fixed
                  // key names before any list work, so they are already stored if the UI step
                  // below throws.
                  SpUtil.put(AppUtils.getContext(), "sign", config.Data.sign);
                  SpUtil.put(AppUtils.getContext(), "UmengAppID", config.Data.Appliaction.UmengAppID);
                  SpUtil.put(AppUtils.getContext(), "WXAppID", config.Data.Appliaction.WXAppID);
                  SpUtil.put(AppUtils.getContext(), "WXAppSecret", config.Data.Appliaction.WXAppSecret);
                  SpUtil.put(AppUtils.getContext(), "QQAppID", config.Data.Appliaction.QQAppID);
                  SpUtil.put(AppUtils.getContext(), "QQAppKey", config.Data.Appliaction.QQAppKey);
                  SpUtil.put(AppUtils.getContext(), "BaiduAppID", config.Data.Appliaction.BaiduAppID);
                  SpUtil.put(AppUtils.getContext(), "JPushAppKey", config.Data.Appliaction.JPushAppKey);
                  SpUtil.put(AppUtils.getContext(), "WeiXinPay_KEY", config.Data.Appliaction.WeiXinPay_KEY);
                  SpUtil.put(AppUtils.getContext(), "WeiXinPay_MCHID", config.Data.Appliaction.WeiXinPay_MCHID);
                  SpUtil.put(AppUtils.getContext(), "CCUrl", config.Data.Appliaction.CCUrl);
                  SpUtil.put(AppUtils.getContext(), "ErrordiologPrompt", config.Data.Appliaction.ErrordiologPrompt);
                  // When the user id equals this literal, the configuration's exam list is not
                  // shown and the activity asks for categories instead.
                  if (AppUtils.getUserId().equals("00000000-0000-0000-0000-000000000000")) {
                     activity.requestExamCategories();
                  } else {
                     // The adapter gets the list together with the server message, and only then
                     // is it attached to the RecyclerView.
                     activity.examAdapter.setData(exams, config.Message);
                     activity.recyclerView.setAdapter(activity.examAdapter);
                  }
               }
            } catch (final Exception e) {
               LogUtils.log("Exception:" + e.toString());
               e.printStackTrace();
               activity.toastUtil.show("请检查网络设置");
            }
            break;
         case 2:
            final String message = (String) msg.obj;
            LogUtils.log("样例教育考试id:" + message);
            try {
               activity.examBean = new Gson().fromJson(message, ZDWXExamBean.class);
               // Only State 1 is acted on; any other state leaves the screen as it was.
               if (activity.examBean.State == 1) {
                  // The flat exam list is hidden because the category and child adapters take over
                  // the screen.
                  activity.recyclerView.setVisibility(View.GONE);
                  activity.categoryAdapter.setExams(activity.examBean.Data);
                  // The saved category index defaults to 0, so a stored 2 shows the children of
                  // Data.get(2). An index past the end of the new Data throws, and the toast
                  // appears.
                  int categoryPosition = (int) SpUtil.get(AppUtils.getContext(), "ExamCateGoryPosition", 0);
                  activity.childAdapter.setExams(activity.examBean.Data.get(categoryPosition).Children);
                  // childList is the same list reference that childAdapter received, so the
                  // activity and the adapter share it.
                  activity.childList = activity.examBean.Data.get(categoryPosition).Children;
                  activity.categoryAdapter.notifyDataSetChanged();
                  activity.childAdapter.notifyDataSetChanged();
               }
            } catch (final Exception e) {
               e.printStackTrace();
               activity.toastUtil.show("请检查网络设置");
            }
            break;
      }
   }
}
