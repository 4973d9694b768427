/*
 * Applies results for DynamicLoginActivity on the handler's looper, chosen by msg.what: 1
 * refreshes the verification-code button from the countdown, 2 handles a third-party login reply,
 * 3 registers push tags and alias, 4 handles the code-request reply and starts the countdown, and
 * 5 handles a code-login reply. Replies arrive as JSON strings in msg.obj and are parsed with
 * Gson. Any parse or null failure inside the try blocks is only printed. On a successful login the
 * handler stores username, loginToken and IsVisitor through SpUtil and finishes the activity with
 * result 1.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.bean.DynamicLoginBean;
import cn.miteren.bean.JPushBean;
import cn.miteren.bean.Third3rdBean;
import cn.miteren.bean.VerifyBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

import java.util.Set;
import java.util.TreeSet;

/**
 * Handler for all async callbacks from DynamicLoginActivity.
 */
class DynamicLoginHandler extends Handler {

    private final DynamicLoginActivity activity;

    DynamicLoginHandler(DynamicLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Once the remaining time divided by 1000 is zero or less, the button becomes
                // clickable again. Otherwise it shows that many seconds and stays disabled on a
                // grey background.
                if (activity.countDownService.getRemainingMillis() / 1000 <= 0) {
                    LogUtils.log("倒计时准备");
                    activity.getCodeText.setText("获取验证码");
                    activity.getCodeText.setClickable(true);
                    activity.getCodeText.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                } else {
                    activity.getCodeText.setText(activity.countDownService.getRemainingMillis() / 1000 + "s");
                    activity.getCodeText.setClickable(false);
                    activity.getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                break;
            case 2:
                AppUtils.dismissDialog(activity.loadingDialog);
                // msg.obj is cast to String before the try, so the message must carry the response
                // text.
                String third3rdResult = (String) msg.obj;
                // the response carries the login token, so it is not logged
                LogUtils.log("第三方登录");
                try {
                    Third3rdBean third3rdBean = new Gson().fromJson(third3rdResult, Third3rdBean.class);
                    // State 1 is treated as success: the credentials are stored, IsVisitor is set
                    // to false and the screen closes with result 1. Any other State sends the user
                    // to Activity_Register with the third-party identifiers and dynamic=1, and
                    // this activity stays open.
                    if (third3rdBean.State == 1) {
                        // username is assigned before registerJPushTags because case 3 later
                        // passes activity.username to setAlias.
                        activity.username = third3rdBean.Data.username;
                        activity.toaster.show("登陆成功");
                        SpUtil.put(AppUtils.getContext(), "username", third3rdBean.Data.username);
                        SpUtil.put(AppUtils.getContext(), "loginToken", third3rdBean.Data.Token);
                        SpUtil.put(AppUtils.getContext(), "IsVisitor", false);
                        activity.setResult(1);
                        activity.registerJPushTags();
                        activity.finish();
                    } else {
                        Intent intent = new Intent(AppUtils.getContext(), Activity_Register.class);
                        if (!TextUtils.isEmpty(activity.unionId)) {
                            intent.putExtra("unionid", activity.unionId);
                        }
                        // ThirdSign comes from stored preferences, while the other third-party
                        // values come from the activity's fields.
                        intent.putExtra("ThirdSign", (String) SpUtil.get(AppUtils.getContext(), "ThirdSign", ""));
                        intent.putExtra("ThAccount", activity.thirdPartyAccount);
                        intent.putExtra("ThToken", activity.thirdPartySign);
                        intent.putExtra("dynamic", 1);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                AppUtils.dismissDialog(activity.loadingDialog);
                String jpushInfo = (String) msg.obj;
                LogUtils.log("MainActivity 极光推送:" + jpushInfo);
                try {
                    JPushBean jPushBean = new Gson().fromJson(jpushInfo, JPushBean.class);
                    // Data is a comma-separated tag list. It is split, deduplicated and sorted by
                    // the TreeSet, then filtered by filterValidTags before tags and alias are
                    // sent. For example, "b,a,b" becomes {a, b}.
                    if (jPushBean.State == 1) {
                        String[] data = jPushBean.Data.split(",");
                        Set<String> set = new TreeSet<>();
                        for (int i = 0; i < data.length; i++) {
                            set.add(data[i]);
                        }
                        set = JPushInterface.filterValidTags(set);
                        LogUtils.log("MainActivity set集合:" + set);
                        JPushInterface.setTags(AppUtils.getContext(), set, new TagCallback(this));
                        // Both callbacks only log their results, so the log is the only record of
                        // a failed registration.
                        JPushInterface.setAlias(activity, activity.username, new AliasCallback(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish runs whether the tag reply parsed, succeeded or failed.
                activity.finish();
                break;
            case 4:
                String verifyResult = (String) msg.obj;
                try {
                    VerifyBean verifyBean = new Gson().fromJson(verifyResult, VerifyBean.class);
                    if (verifyBean.State == 1) {
                        // IsRegister decides the flow. Registered numbers only need the code, and
                        // passwordOptional copies that flag. Unregistered numbers also make
                        // rootLayout visible.
                        activity.passwordOptional = verifyBean.IsRegister;
                        if (verifyBean.IsRegister) {
                            activity.toaster.show("输入验证码登录");
                        } else {
                            activity.toaster.show("输入验证码并注册");
                            activity.rootLayout.setVisibility(View.VISIBLE);
                        }

                        //获取验证码后开始倒计时
                        activity.timerStatus = 1;
                        activity.countDownService.start();
                        // The label is set right after start so the button shows the seconds at
                        // once.
                        activity.getCodeText.setText(activity.countDownService.getRemainingMillis() / 1000 + "s");
                        activity.getCodeText.setClickable(false);
                        activity.getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
                    } else {
                        // Prefixing "" turns a null Message into the text "null" instead of
                        // throwing.
                        activity.toaster.show("" + verifyBean.Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 5:
                String loginResult = (String) msg.obj;
                // the response carries the login token, so it is not logged
                LogUtils.log("登录信息");
                try {
                    DynamicLoginBean loginBean = new Gson().fromJson(loginResult, DynamicLoginBean.class);
                    if (loginBean.State == 1) {
                        // Unlike case 2, IsVisitor is taken from the reply, and no push tags are
                        // registered here.
                        SpUtil.put(AppUtils.getContext(), "IsVisitor", loginBean.IsVisitor);
                        SpUtil.put(AppUtils.getContext(), "username", loginBean.username);
                        SpUtil.put(AppUtils.getContext(), "loginToken", loginBean.Token);
                        activity.toaster.show("登录成功");
                        activity.setResult(1);
                        activity.finish();
                    } else {
                        activity.toaster.show("" + loginBean.Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
