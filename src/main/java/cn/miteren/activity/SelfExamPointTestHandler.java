/*
 * Drives the point test screen through five message kinds. what 1 delivers subjects: the popup is
 * filled, and its current subject becomes the title and subjectId before products are loaded. what
 * 2 is the product list: the first product's id and prices are shown, or the adapter is cleared
 * and the empty view shown. what 16 records the product to join and shows the login dialog, what
 * 20 reloads products after a successful share, and what 3 opens the buy list after a successful
 * cart reply.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfContentSingleBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class SelfExamPointTestHandler extends Handler {
   final SelfExamPointTestActivity activity;
   
   SelfExamPointTestHandler(final SelfExamPointTestActivity host) {
      super();
      activity = host;
   }
   
   @Override
   public void handleMessage(final Message msg) {
      switch (msg.what) {
         case 1:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String subjectMessage = (String) msg.obj;
            LogUtils.log("StudyFragment subject:" + subjectMessage);
            try {
               final NewSubjectGetBean subjects = new Gson().fromJson(subjectMessage, NewSubjectGetBean.class);
               if (subjects.ResultCode == 0) {
                  // An empty or missing subject list returns early, so the title, subjectId and
                  // products stay as they were; the loading dialog has already been dismissed.
                  if (subjects.Data == null || subjects.Data.size() <= 0) {
                     return;
                  }
                  // The title and subjectId are read back from the popup after setData, not from
                  // the reply itself.
                  activity.subjectPopup.setData(subjects);
                  activity.titleView.setText(activity.subjectPopup.getSubjectName());
                  activity.subjectId = activity.subjectPopup.getSubjectId();
                  activity.loadProducts();
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            
            break;
         
         case 16:
            // The dialog joins the course of the section tapped.
            activity.joinProductId = (String) msg.obj;
            // The id is stored before the null check, so it is kept even when there is no dialog
            // to show.
            if (activity.loginDialog != null) {
               activity.loginDialog.show();
            }
            break;
         case 20:
            final String shareString = (String) msg.obj;
            LogUtils.log("分享结果：" + shareString);
            try {
               final AppointmentInfo appointment = new Gson().fromJson(shareString, AppointmentInfo.class);
               if (appointment.ResultCode == 0) {
                  activity.loadProducts();
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
         
         case 2:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String message = (String) msg.obj;
            LogUtils.log("课程目录SelfContentActivity:" + message);
            try {
               final SelfContentSingleBean survey = new Gson().fromJson(message, SelfContentSingleBean.class);
               if (survey.ResultCode == 0) {
                  if (survey.Data != null && survey.Data.size() > 0) {
                     activity.noDataView.setVisibility(View.GONE);
                     // Only the first product's id is kept in productIds, and the price labels and
                     // the test panel also follow that first entry.
                     activity.productIds = survey.Data.get(0).Id;
                     activity.populateProducts(survey.Data);
                     activity.currentPriceView.setText("现价¥" + survey.Data.get(0).CurrentPrice);
                     activity.totalPriceView.setText("原价¥" + survey.Data.get(0).Price);
                     // setFlags replaces all paint flags with the strike-through flag alone.
                     activity.totalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                     // The test layout is hidden once the first product is bought.
                     if (survey.Data.get(0).IsBuy) {
                        activity.testLayout.setVisibility(View.GONE);
                     } else {
                        activity.testLayout.setVisibility(View.VISIBLE);
                     }
                  } else {
                     // An empty list, a non-zero ResultCode and a parse failure all end the same
                     // way: the empty view is shown, the test layout hidden and the adapter's
                     // records set to null. Only the toast text differs.
                     activity.noDataView.setVisibility(View.VISIBLE);
                     activity.toaster.show("" + survey.Message);
                     activity.testLayout.setVisibility(View.GONE);
                     activity.adapter.setRecords(null);
                     activity.adapter.notifyDataSetChanged();
                  }
               } else {
                  activity.noDataView.setVisibility(View.VISIBLE);
                  activity.toaster.show("" + survey.Message);
                  activity.testLayout.setVisibility(View.GONE);
                  activity.adapter.setRecords(null);
                  activity.adapter.notifyDataSetChanged();
               }
            } catch (final Exception e) {
               e.printStackTrace();
               activity.noDataView.setVisibility(View.VISIBLE);
               activity.testLayout.setVisibility(View.GONE);
               activity.adapter.setRecords(null);
               activity.adapter.notifyDataSetChanged();
               activity.toaster.show("啊哦，网络开小差了哦");
            }
            break;
         case 3:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String cartString = (String) msg.obj;
            LogUtils.log("返回购物车信息:" + cartString);
            try {
               final CartStatusBean cartStatus = new Gson().fromJson(cartString, CartStatusBean.class);
               // Only ResultCode 0 opens the buy list; other codes and parse failures show
               // nothing.
               if (cartStatus.ResultCode == 0) {
                  activity.startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
      }
   }
}
