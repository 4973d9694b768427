/*
 * Applies replies for the course selection screen. what 1 is a page of courses, which is replaced
 * or appended according to the activity's pageIndex. what 11 is the result of toggling a cart
 * item: it updates the count, calls loadCart() and toasts the new state. what 2 is the cart list,
 * whose product ids are handed to the adapter. The refresh and endless-scroll listeners set
 * pageIndex before each page request, and this handler reads it when the reply arrives, so the
 * value at that moment decides whether the list is replaced.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelectSelfCourseBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class SelectSelfCourseHandler extends Handler {
   final SelectSelfCourseActivity activity;
   
   SelectSelfCourseHandler(final SelectSelfCourseActivity host) {
      super();
      activity = host;
   }
   
   @Override
   public void handleMessage(final Message msg) {
      switch (msg.what) {
         case 1:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String message = (String) msg.obj;
            LogUtils.log("选课中心数据:" + message);
            // The swipe spinner is stopped before parsing, so it also stops when the reply fails
            // to parse.
            activity.refreshLayout.setRefreshing(false);
            try {
               final SelectSelfCourseBean coursePage = new Gson().fromJson(message, SelectSelfCourseBean.class);
               if (coursePage.ResultCode == 0) {
                  if (activity.pageIndex == 1) {
                     // Page 1 takes the response list itself. Later pages addAll into it, and a
                     // null Data there throws and shows the network toast.
                     activity.courseList = coursePage.Data;
                  } else {
                     activity.courseList.addAll(coursePage.Data);
                  }
                  // The adapter always receives the whole accumulated list, not just the newly
                  // arrived page.
                  activity.adapter.setData(activity.courseList);
                  activity.adapter.notifyDataSetChanged();
                  activity.emptyView.setVisibility(View.GONE);
               } else {
                  // A non-zero ResultCode shows the server message and leaves the current list and
                  // adapter untouched in both branches below.
                  activity.toastUtil.show("" + coursePage.Message);
                  // 如果是刷新状态，设置没数据的view
                  if (activity.pageIndex == 1) {
                     activity.emptyView.setVisibility(View.VISIBLE);
                  } else {
                     activity.emptyView.setVisibility(View.GONE);
                  }
               }
            } catch (final Exception e) {
               e.printStackTrace();
               // This catch also covers the null Data that can occur when appending a later page.
               activity.toastUtil.show("啊哦，网络开小差了哦");
            }
            break;
         case 11:// 购物车状态
            final String cartString = (String) msg.obj;
            LogUtils.log("返回购物车信息:" + cartString);
            try {
               final CartStatusBean cartStatus = new Gson().fromJson(cartString, CartStatusBean.class);
               if (cartStatus.ResultCode == 0) {
                  activity.cartCountView.setText("" + cartStatus.Data.Count);
                  activity.loadCart();
                  // Status 0 and 1 each get a toast; any other status only updates the count.
                  if (cartStatus.Data.Status == 0) {
                     activity.toastUtil.show("取消加入购物车");
                  } else if (cartStatus.Data.Status == 1) {
                     activity.toastUtil.show("加入购物车成功");
                  }
               }
            } catch (final Exception e) {
               // Failures here are only printed and show no toast.
               e.printStackTrace();
            }
            break;
         
         case 2:// 购物车列表
            final String cartsList = (String) msg.obj;
            try {
               final CartBuyBean cartBuyBean = new Gson().fromJson(cartsList, CartBuyBean.class);
               if (cartBuyBean.State == 1) {
                  if (cartBuyBean.Data != null) {
                     activity.cartCountView.setText("" + cartBuyBean.Data.size());
                     // The ids are joined with a trailing comma after each one, so ids A and B
                     // give "A,B,".
                     String productIds = "";
                     for (int i = 0; i < cartBuyBean.Data.size(); i++) {
                        productIds += cartBuyBean.Data.get(i).ProductId + ",";
                     }
                     activity.adapter.setCartIds(productIds);
                     activity.adapter.notifyDataSetChanged();
                  }
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
      }
   }
}
