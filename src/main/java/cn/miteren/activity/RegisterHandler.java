/*
 * Handles the register screen's server replies and countdown ticks. Code 2 handles the reply to a
 * verification-code request, and on success starts the countdown and disables the code button.
 * Code 5 redraws that button from the remaining time until it reaches zero seconds. Code 9 saves
 * IsVisitor, username and Token through SpUtil, sets result 1 and finishes. Code 6 loads the
 * agreement HTML into protocolView.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.miteren.bean.DynamicLoginBean;
import cn.miteren.bean.RegisterProtocolBean;
import cn.miteren.bean.VerifyBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.google.gson.Gson;

class RegisterHandler extends Handler {
	final Activity_Register activity;

	RegisterHandler(Activity_Register activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 2:
				activity.loadingDialog.dismiss();
				String result_check = (String) msg.obj;
				LogUtils.log("verify:" + result_check);
				try {
					VerifyBean vb = new Gson().fromJson(result_check,
							VerifyBean.class);
					if (vb.State == 1) {
						// passwordOptional copies IsRegister; a number that is not yet registered
						// also makes rootLayout visible.
						activity.passwordOptional = vb.IsRegister;
						if (vb.IsRegister){
							activity.toast.show("输入验证码登录");
						}else {
							activity.toast.show("输入验证码并注册");
							activity.rootLayout.setVisibility(View.VISIBLE);
						}
						activity.countDownService.start();
						// Seconds are milliseconds divided by 1000 with integer division; for
						// example, 59800 ms shows "59s".
						activity.getCodeView.setText(activity.countDownService
								.getRemainingMillis() / 1000
								+ "s");
						activity.getCodeView.setClickable(false);
						activity.getCodeView
								.setBackgroundColor(Color.parseColor("#eeeeee"));
					} else {
						activity.toast.show("" + vb.Message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure is reported as a check-network-settings toast.
					activity.toast.show("请检查网络设置");
				}
				break;
			case 5:
				// Integer division means 999 ms left gives 0, which already re-enables the button
				// with its text and account colour; above that it shows the count and stays grey
				// and unclickable.
				if (activity.countDownService.getRemainingMillis() / 1000 <= 0) {
					LogUtils.log("倒计时准备");
					activity.getCodeView.setText("获取验证码");
					activity.getCodeView.setClickable(true);
					activity.getCodeView.setBackgroundColor(AppUtils
							.getColor(R.color.colorAccount));
				} else {
					activity.getCodeView.setText(activity.countDownService
							.getRemainingMillis() / 1000
							+ "s");
					activity.getCodeView.setClickable(false);
					activity.getCodeView
							.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
				break;
			case 9:
				AppUtils.dismissDialog(activity.loadingDialog);
				String register_sdata = (String) msg.obj;
				// the response carries the login token, so its body is not logged
				LogUtils.log("登录信息:");
				try {
					DynamicLoginBean regb = new Gson().fromJson(
							register_sdata, DynamicLoginBean.class);
					if (regb.State == 1) {
						SpUtil.put(AppUtils.getContext(), "IsVisitor",
								regb.IsVisitor);
						SpUtil.put(AppUtils.getContext(), "username",
								regb.username);
						SpUtil.put(AppUtils.getContext(), "loginToken",
								regb.Token);
						activity.toast.show("登录成功");
						// In dynamicMode 1, DynamicLoginActivity is started with isClose set to
						// true before this activity sets its result and finishes.
						if (activity.dynamicMode==1){
							Intent intent=new Intent(AppUtils.getContext(), DynamicLoginActivity.class);
							intent.putExtra("isClose",true);
							activity.startActivity(intent);
						}
						activity.setResult(1);
						activity.finish();
					}else {
						activity.toast.show(regb.Message+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.toast.show("请检查网络设置");
				}
				break;
			case 6:
				String agreement_sdata = (String) msg.obj;
				LogUtils.log("请求协议:" + agreement_sdata);
				try {
					RegisterProtocolBean rpb = new Gson().fromJson(agreement_sdata, RegisterProtocolBean.class);

					// protocolView is shown only when ResultCode is 0 and the HTML is not empty;
					// otherwise its visibility is not touched.
					if (rpb.ResultCode==0) {
						if (!TextUtils.isEmpty(rpb.Data.HTML)) {
							activity.protocolView.setVisibility(View.VISIBLE);
							activity.protocolView.loadData(rpb.Data.HTML,"text/html;charset=UTF-8",null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
