/*
 * Handles the login screen's server replies, each arriving as a JSON string in msg.obj and
 * dispatched by what code: 2 is account login, 4 is the third-party login check, 6 is account
 * binding and 10 is the push-tag reply. Successful logins store the username, token and visitor
 * flag in SpUtil and then call uploadJPushTags. Case 10 registers the tags and alias and always
 * finishes the screen. Every case first dismisses the loading dialog. A parse error shows a toast
 * in cases 2, 4 and 6 but is only logged in case 10.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.bean.JPushBean;
import cn.miteren.bean.LoginDataBean;
import cn.miteren.bean.Third3rdBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

import java.util.Set;
import java.util.TreeSet;

class LoginResultHandler extends Handler {
    final Activity_Login activity;

    LoginResultHandler(Activity_Login activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:// 登录
                AppUtils.dismissDialog(activity.loadingDialog);
                String loginString = (String) msg.obj;
                LogUtils.log("loginString:" + loginString);
                try {
                    LoginDataBean loginData = new Gson().fromJson(
                            loginString, LoginDataBean.class);
                    // State 1 means success, and any other state shows the server's Message text.
                    // Here Data is what gets stored as the username.
                    if (loginData.State == 1) {
                        SpUtil.put(activity.context, "username",
                                loginData.Data);
                        SpUtil.put(activity.context, "loginToken",
                                loginData.Token);
                        SpUtil.put(activity.context, "IsVisitor",
                                loginData.IsVisitor);
                        activity.toastUtil.show("登录成功");
                        // setResult only records result 1; the screen stays open until a later
                        // finishWithResult, such as the one in case 10.
                        activity.setResult(1);
                        activity.uploadJPushTags();
                    } else {
                        activity.toastUtil.show(loginData.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toastUtil.show("信息错误");
                }
                break;
            case 4:// 第三方登陆验证帐号
                AppUtils.dismissDialog(activity.loadingDialog);
                String thirdResult = (String) msg.obj;
                LogUtils.log("第三方登录：" + thirdResult);
                try {
                    Third3rdBean thirdBean = new Gson().fromJson(thirdResult,
                            Third3rdBean.class);
                    if (thirdBean.State == 1) {
                        // The username is also kept on the activity because case 10 uses it as the
                        // push alias.
                        activity.username = thirdBean.Data.username;
                        activity.toastUtil.show("登陆成功");
                        SpUtil.put(AppUtils.getContext(),
                                "username", thirdBean.Data.username);
                        SpUtil.put(activity.context, "loginToken",
                                thirdBean.Data.Token);
                        SpUtil.put(activity.context, "IsVisitor", thirdBean.IsVisitor);
                        activity.uploadJPushTags();
                    } else {
                        Intent intent = new Intent(AppUtils.getContext(),
                                Activity_Register.class);
                        if (!TextUtils.isEmpty(activity.unionId)) {
                            intent.putExtra("unionid", activity.unionId);
                        }
                        String thirdSign = (String) SpUtil.get(AppUtils.getContext(), "ThirdSign", "");
                        intent.putExtra("ThirdSign", thirdSign);
                        intent.putExtra("ThAccount", activity.thAccount);
                        activity.startActivityForResult(intent, 211);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toastUtil.show("信息错误");
                }

                break;
            case 6:// 绑定账号
                AppUtils.dismissDialog(activity.loadingDialog);
                String bindResult = (String) msg.obj;
                LogUtils.log("绑定账号返回数据:" + bindResult);
                try {
                    Third3rdBean bindingBean = new Gson().fromJson(bindResult,
                            Third3rdBean.class);
                    if (bindingBean.State == 1) {
                        SpUtil.put(AppUtils.getContext(), "username", bindingBean.Data.username);
                        SpUtil.put(activity.context,
                                "loginToken", bindingBean.Data.Token);
                        SpUtil.put(activity.context, "IsVisitor", bindingBean.IsVisitor);
                        activity.toastUtil.show("登陆成功");
                        // Binding finishes straight away with result 1 and does not call
                        // uploadJPushTags.
                        activity.finishWithResult(1);
                    } else {
                        activity.toastUtil.show("" + bindingBean.Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.toastUtil.show("信息错误");
                }
                break;
            case 10:
                AppUtils.dismissDialog(activity.loadingDialog);
                String jPushString = (String) msg.obj;
                LogUtils.log("MainActivity 极光推送:" + jPushString);
                try {
                    JPushBean jPushBean = new Gson().fromJson(
                            jPushString, JPushBean.class);
                    if (jPushBean.State == 1) {
                        // Data is a comma-separated tag list. The TreeSet drops duplicates and
                        // sorts, e.g. "b,a,b" becomes [a, b], before the library's filterValidTags
                        // check. A null Data throws into the catch, which skips tag setup.
                        String[] tags = jPushBean.Data.split(",");
                        Set<String> set = new TreeSet<String>();
                        for (int i = 0; i < tags.length; i++) {
                            set.add(tags[i]);
                        }
                        set = JPushInterface.filterValidTags(set);
                        LogUtils.log("MainActivity set集合:" + set);
                        JPushInterface.setTags(AppUtils.getContext(), set,
                                new JPushTagCallback(LoginResultHandler.this));
                        JPushInterface.setAlias(activity, activity.username,
                                new JPushAliasCallback(LoginResultHandler.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This call sits outside the try, so the screen finishes with result 1 whether the
                // tag reply parsed, failed or had a non-1 state.
                activity.finishWithResult(1);
                break;
        }
    }
}
