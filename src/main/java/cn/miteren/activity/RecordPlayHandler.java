/*
 * Receives both RecordPlayActivity replies on the main thread and branches on msg.what. The course
 * reply is judged by its State field, the cart reply by ResultCode. The loading dialog closes
 * first on every message. Any runtime failure while parsing or acting is shown as a network toast.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.utils.AppUtils;

import com.google.gson.Gson;

/**
 * RecordPlayActivity's answers: the course with its lessons (State 15: the session ended), and the
 * course put in the cart, which opens the cart (request 100).
 */
class RecordPlayHandler extends Handler {
    final RecordPlayActivity activity;

    RecordPlayHandler(RecordPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppUtils.dismissDialog(activity.loadingDialog);
        try {
            if (msg.what == RecordPlayActivity.REQUEST_COURSE) {
                RecordDetailBean bean = new Gson().fromJson((String) msg.obj, RecordDetailBean.class);
                // State 15 is tested before 1, so an ended session always leads to login; any
                // other state shows the server's Message.
                if (bean.State == 15) {
                    activity.reLogin();
                } else if (bean.State == 1) {
                    activity.showCourse(bean.Data);
                } else {
                    // Prefixing "" turns a null Message into the text "null" rather than passing
                    // null to show.
                    activity.toaster.show("" + bean.Message);
                }
            } else if (msg.what == RecordPlayActivity.REQUEST_CART) {
                CartMessBean bean = new Gson().fromJson((String) msg.obj, CartMessBean.class);
                if (bean.ResultCode == 0) {
                    // onActivityResult does not test the 100, so any return from the cart reloads
                    // the course.
                    activity.startActivityForResult(new Intent(AppUtils.getContext(), Activity_buy_list.class), 100);
                } else {
                    activity.toaster.show("" + bean.Message);
                }
            }
        } catch (RuntimeException e) {
            // A null or non-JSON reply, or a null Data reaching showCourse, ends here as a
            // RuntimeException.
            activity.toaster.show("请检查网络设置");
        }
    }
}
