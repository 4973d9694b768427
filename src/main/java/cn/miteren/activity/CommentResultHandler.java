package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.CartMessBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

/**
 * Handles the reply to the comment submission. Only what == 1 is acted on.
 */
class CommentResultHandler extends Handler {
    final MySelfEstimateActivity activity;
    CommentResultHandler(MySelfEstimateActivity mySelfEstimateActivity) {
        activity = mySelfEstimateActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                AppUtils.dismissDialog(activity.loadingDialog);
                String result = (String)message.obj;
                LogUtils.log("插入评论数据返回的信息："+result);
                try {
                    CartMessBean bean = new Gson().fromJson(result, CartMessBean.class);
                    // ResultCode 0 returns result 1 to the caller and closes the screen. Any other
                    // code shows the server Message. A parse failure shows the network toast, and
                    // the screen stays open.
                    if(bean.ResultCode == 0)
                    {
                        activity.setResult(1);
                        activity.finish();
                    }
                    else
                    {
                        activity.toastHelper.show(""+bean.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toastHelper.show("请检查网络");
                }
                break;
        }

    }
}
