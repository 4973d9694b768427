/*
 * Handles play-record screen messages. Code 1 shows the loading dialog and requests records. Code
 * 2 parses the reply and either fills the record adapter or shows the empty view. Code 4 only
 * dismisses the dialog and logs the string it carries. Codes 110 and 111 select or deselect the
 * row given in arg1.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.miteren.bean.PlayCodeInfoBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

class PlayRecordHandler extends Handler {
	final Activity_PlayRecord activity;

	PlayRecordHandler(Activity_PlayRecord activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				activity.loadingDialog.show(R.string.msg_load_ing);
				activity.requestRecords();
				break;
			case 2:
				AppUtils.dismissDialog(activity.loadingDialog);
				String sData = (String) msg.obj;
				LogUtils.log("WEB_DATE_SU返回结果:" + sData);
				try {
					PlayCodeInfoBean pcib = new Gson().fromJson(sData,
							PlayCodeInfoBean.class);
					// The empty view replaces the list when State is not 1, when Data is empty, or
					// when parsing throws; only a State 1 reply with entries leaves the list
					// visible.
					if (pcib.State == 1) {
						activity.recordList.setVisibility(View.VISIBLE);
						activity.emptyView.setVisibility(View.GONE);
						// An empty Data still replaces playCodeList and refreshes the adapter, so
						// rows from an earlier load are cleared.
						if (pcib.Data.size()==0) {
							activity.recordList.setVisibility(View.GONE);
							activity.emptyView.setVisibility(View.VISIBLE);
						}
						activity.playCodeList = (ArrayList<PlayCodeInfoBean.PlayCodeInfoData>) pcib.Data;
						activity.recordAdapter.setData(activity.playCodeList);
						activity.recordAdapter.notifyDataSetChanged();
					} else {
						activity.toast.show(pcib.Message + "");
						activity.recordList.setVisibility(View.GONE);
						activity.emptyView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.recordList.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				AppUtils.dismissDialog(activity.loadingDialog);
				String vurl = (String) msg.obj;
				LogUtils.log("WEB_VIDEO_DATE_SU返回结果:" + vurl);
				break;
			case 110:
				// arg1 is stored in selectedIndex first, and setSelected then reads that stored
				// index.
				activity.selectedIndex = msg.arg1;
				activity.setSelected(true, activity.selectedIndex);
				break;
			case 111:
				activity.selectedIndex = msg.arg1;
				activity.setSelected(false, activity.selectedIndex);
				break;
		}
	}
}
