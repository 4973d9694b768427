/*
 * Dispatches messages for the download-management screen by their what code and writes straight
 * into the activity's shared fields. Code 10 switches the shown group and reloads its items, 20
 * hands a download record to the activity, and 110 adds or removes a url in the selection list
 * before reporting the change.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import cn.miteren.utils.LogUtils;

class DownloadManageHandler extends Handler {
	final Activity_DownLoadManage activity;

	DownloadManageHandler(Activity_DownLoadManage activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
            activity.currentPosition = msg.arg1;
			// arg2 picks the item set that loadItems returns: 0 means "old" and any other value
			// means "new".
			String value = msg.arg2 == 0 ? "old" : "new";
			LogUtils.log("Activity_DownLoadManager value:" + value);

            activity.adapter.setSelectedPosition(activity.currentPosition);

            // currentPosition comes from arg1 and indexes keyList, so an out-of-range arg1 throws
            // here before the list is replaced.
            activity.currentList = activity.dataManager.loadItems(activity.keyList.get(activity.currentPosition), value);
			activity.adapter.setData(activity.currentList);
            activity.adapter.setData(activity.currentList, false);
            activity.listView.setAdapter(activity.adapter);

			// 绑定监听
            activity.updateListenerDownloadInfoList(true);
			break;
		case 20:
			 LeDownloadInfo info = (LeDownloadInfo) msg.obj;
			 activity.leTVDownload(info);
			break;
		case 110:
			String url = (String) msg.obj;
			if (msg.arg1 == 1) {
                // The contains checks keep selectedList free of duplicates when the same url is
                // reported as selected twice.
                if (!activity.selectedList.contains(url))
                    activity.selectedList.add(url);
			} else {
                if (activity.selectedList.contains(url))
                    activity.selectedList.remove(url);
			}
			
			activity.onSelectedListChanged(activity.selectedList);
			break;
		}
	}
}
