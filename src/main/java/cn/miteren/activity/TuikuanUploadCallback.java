package cn.miteren.activity;

import android.os.Message;

import cn.miteren.utils.LogUtils;

import java.io.IOException;

/**
 * A response sends response.body().string() to the activity handler as message 3; a failed upload is logged
 * and sends message 3 with no reply, which the handler shows as the network toast.
 */
class TuikuanUploadCallback implements com.squareup.okhttp.Callback {
	final Activity_Tuikuan_Apply activity;

	TuikuanUploadCallback(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(com.squareup.okhttp.Request request, IOException e) {
		LogUtils.log("文件上传失败:" + request.toString() + ",::"
				+ e.getLocalizedMessage());
		activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onResponse(com.squareup.okhttp.Response response) throws IOException {
		Message message = Message.obtain();
		message.what = 3;
		message.obj = response.body().string();
		activity.handler.sendMessage(message);
	}

}
