/*
 * A one-shot receiver: on its first broadcast it unregisters itself from the album activity's
 * context, then tells the album grid adapter to redraw.
 */
package cn.miteren.pop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到广播后注销自身并刷新相册列表
class AlbumRefreshReceiver extends BroadcastReceiver {
	final AlbumActivity albumActivity;

	AlbumRefreshReceiver(AlbumActivity activity) {
		super();
		this.albumActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		albumActivity.context.unregisterReceiver(this);
		albumActivity.gridAdapter.notifyDataSetChanged();
	}
}
