/*
 * Applies replies for the course contents screen. what 1 carries the product list, which is passed
 * to onProductsLoaded. what 20 is a share result that calls loadProducts() on success. what 16
 * shows the login dialog if one exists, and what 2 is a cart reply that opens the buy list. Only
 * cases 1 and 2 dismiss the loading dialog.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelfContentSingleBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class SelfContentHandler extends Handler {
   final SelfContentActivity activity;
   
   SelfContentHandler(final SelfContentActivity host) {
      super();
      activity = host;
   }
   
   @Override
   public void handleMessage(final Message msg) {
      switch (msg.what) {
         case 1:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String message = (String) msg.obj;
            LogUtils.log("课程目录SelfContentActivity:" + message);
            try {
               final SelfContentSingleBean products = new Gson().fromJson(message, SelfContentSingleBean.class);
               if (products.ResultCode == 0) {
                  // On ResultCode 0 the Data list is passed on as it is, with no null or empty
                  // check here.
                  activity.onProductsLoaded(products.Data);
               } else {
                  activity.toastUtil.show("" + products.Message);
               }
            } catch (final Exception e) {
               e.printStackTrace();
               activity.toastUtil.show("啊哦，网络开小差了哦");
            }
            break;
         case 20:
            final String shareString = (String) msg.obj;
            LogUtils.log("分享结果：" + shareString);
            try {
               final AppointmentInfo appointment = new Gson().fromJson(shareString, AppointmentInfo.class);
               if (appointment.ResultCode == 0) {
                  // A failed or unparsable share result is only printed, and no reload happens.
                  activity.loadProducts();
               }
            } catch (final Exception e) {
               e.printStackTrace();
            }
            break;
         case 16:
            // If no dialog has been created yet, the message is simply dropped.
            if (activity.loginDialog != null) {
               activity.loginDialog.show();
            }
            break;
         case 2:
            AppUtils.dismissDialog(activity.loadingHelper);
            final String cartString = (String) msg.obj;
            LogUtils.log("返回购物车信息:" + cartString);
            try {
               final CartStatusBean cartStatus = new Gson().fromJson(cartString, CartStatusBean.class);
               // Only ResultCode 0 opens the buy list. Any other code shows the server message.
               if (cartStatus.ResultCode == 0) {
                  activity.startActivity(new Intent(AppUtils.getContext(), Activity_buy_list.class));
               } else {
                  activity.toastUtil.show("" + cartStatus.Message);
               }
            } catch (final Exception e) {
               e.printStackTrace();
               // A parse failure shows the network toast, and the buy list is not opened.
               activity.toastUtil.show("啊哦，网络开小差了哦");
            }
            break;
      }
   }
}
