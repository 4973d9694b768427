/*
 * Drives the visitor account-completion screen from three kinds of message: the verification code
 * reply, the registration reply and countdown ticks. A good code reply sets timerStatus to 1,
 * starts countDownService and turns the get-code button into a grey, disabled countdown. Each tick
 * either updates that text or, once getRemainingMillis()/1000 is no longer positive, restores the
 * button. A good registration reply clears the IsVisitor flag and closes the screen with result 1.
 */
package cn.miteren.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.VerifyBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

/**
 * Code 2 is the verification code reply, 4 the reply to completing the visitor's account, 5 a
 * countdown tick.
 */
class DetailsPerfectInforHandler extends Handler {
    final DetailsPerfectInforActivity activity;

    DetailsPerfectInforHandler(DetailsPerfectInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DetailsPerfectInforActivity.REQUEST_GET_CODE:
                // Only the two server replies close the loading dialog; ticks leave it alone.
                AppUtils.dismissDialog(activity.loadingDialog);
                try {
                    VerifyBean verifyBean = new Gson().fromJson((String) msg.obj, VerifyBean.class);
                    // The countdown starts only after the server accepts the request, so a refused
                    // request leaves the button clickable.
                    if (verifyBean.State == 1) {
                        activity.timerStatus = 1;
                        activity.countDownService.start();
                        showRemaining();
                    } else {
                        activity.toaster.show("" + verifyBean.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置");
                }
                break;
            case DetailsPerfectInforActivity.REQUEST_REGISTER:
                AppUtils.dismissDialog(activity.loadingDialog);
                LogUtils.log("游客信息完善:" + msg.obj);
                try {
                    CartMessBean result = new Gson().fromJson((String) msg.obj, CartMessBean.class);
                    // The server's Message is shown whatever the State, so a refusal carries its
                    // own explanation.
                    activity.toaster.show("" + result.Message);
                    if (result.State == 1) {
                        // Stored before finishing; result 1 tells the caller that the account was
                        // completed.
                        SpUtil.put(AppUtils.getContext(), "IsVisitor", false);
                        activity.setResult(1);
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toaster.show("请检查网络设置");
                }
                break;
            case DetailsPerfectInforActivity.MSG_TICK:
                // When the quotient is no longer positive the countdown is over. timerStatus goes
                // back to 0 and the button returns to its clickable accent look.
                if (activity.countDownService.getRemainingMillis() / 1000 <= 0) {
                    activity.timerStatus = 0;
                    activity.getCodeText.setText("获取验证码");
                    activity.getCodeText.setClickable(true);
                    activity.getCodeText.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                } else {
                    showRemaining();
                }
                break;
            default:
                break;
        }
    }

    private void showRemaining() {
        // The text is the remaining time divided by 1000, followed by s. The button stays
        // unclickable so no second code can be requested mid-countdown.
        activity.getCodeText.setText(activity.countDownService.getRemainingMillis() / 1000 + "s");
        activity.getCodeText.setClickable(false);
        activity.getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
    }
}
