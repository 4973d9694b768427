/*
 * Handles suggestion screen messages. Code 3 shows the loading dialog and submits a suggestion.
 * Code 2 splits the category reply into classIds and classTypes and labels the four radio buttons.
 * Code 4 reads the submit reply and finishes the activity on success.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.CartMessBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class SuggestionHandler extends Handler {
	final Activity_Suggestion activity;

	SuggestionHandler(Activity_Suggestion activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 3:
				activity.loadingDialog.show(R.string.msg_load_ing);
				activity.submitSuggestion();
				break;
			case 2:
				AppUtils.dismissDialog(activity.loadingDialog);
				String sData = (String) msg.obj;
				// A reply of "error" is ignored apart from dismissing the dialog.
				if (sData.equals("error")) {
				} else if (AppUtils.getResultState(sData) == 1) {
					try {
						JSONObject jo = new JSONObject(sData);
						sData = jo.getString("Data");
						// The Data string loses its first and last character and is split on
						// commas. In each piece, classTypes takes character 1 and classIds takes
						// characters 5 up to the last one, excluded; for a 12-character piece that
						// is characters 5 to 10.
						String fixData = sData.substring(1, sData.length() - 1);
						activity.classNames = fixData.split(",");
						if (activity.classNames != null
								&& activity.classNames.length > 0) {
							activity.classIds = new String[activity.classNames.length];
							activity.classTypes = new String[activity.classNames.length];
							for (int i = 0; i < activity.classNames.length; i++) {
								String className = activity.classNames[i];
								activity.classIds[i] = className.substring(
										5, className.length() - 1);
								activity.classTypes[i] = className.substring(
										1,
										2);
							}
							// Radio 4 is labelled first from index 3, so fewer than four pieces
							// throws before any label changes, and the exception is only printed.
							activity.typeRadio4
									.setText(activity.classIds[3]);
							activity.typeRadio3
									.setText(activity.classIds[2]);
							activity.typeRadio2
									.setText(activity.classIds[1]);
							activity.typeRadio1
									.setText(activity.classIds[0]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 返回Message
					try {
						// For any other state, the reply's Message field is shown; malformed JSON
						// is only printed.
						JSONObject jo = new JSONObject(sData);
						String message = jo.getString("Message");
						activity.toast.show(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				AppUtils.dismissDialog(activity.loadingDialog);
				String cart_sdata = (String) msg.obj;
				try {
					CartMessBean cmb = new Gson().fromJson(cart_sdata,
							CartMessBean.class);
					// On State 1 a submitted toast is shown and the screen closes; otherwise the
					// server message is shown.
					if (cmb.State == 1) {
						activity.toast.show("提交成功");
						activity.finish();
					}else {
						activity.toast.show(cmb.Message+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.toast.show("请检查网络设置");
				}
				break;
		}
	}
}
