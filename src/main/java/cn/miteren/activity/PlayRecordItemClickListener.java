/*
 * Opens the tapped play record in OnlineVideoPlayActivity. It passes a play URL built from the
 * row's UserUnique and VideoUnique, the row's Title and ClassHoursId, and classType "1".
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class PlayRecordItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_PlayRecord activity;

	PlayRecordItemClickListener(Activity_PlayRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(AppUtils.getContext(),
				OnlineVideoPlayActivity.class);
		// The log line reads entry 0, not the tapped position, so it needs playCodeList to be
		// non-empty.
		LogUtils.log("UU:"+activity.playCodeList.get(0).UserUnique+";VU:"+activity.playCodeList.get(0).VideoUnique);
		intent.putExtra("video",AppUtils.buildPlayUrl(activity.playCodeList.get(position).UserUnique,
				activity.playCodeList.get(position).VideoUnique));
		intent.putExtra("title", activity.playCodeList.get(position).Title);
		intent.putExtra("id", activity.playCodeList.get(position).ClassHoursId);
		intent.putExtra("classType", "1");

		activity.startActivity(intent);
	}
}
