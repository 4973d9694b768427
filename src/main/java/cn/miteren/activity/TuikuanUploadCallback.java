package cn.miteren.activity;

import android.os.Message;

import cn.miteren.utils.LogUtils;

import java.io.IOException;

/**
 * A failed upload is only logged; a response sends arg0.h().g() to the activity handler as message
 * 3.
 */
class TuikuanUploadCallback implements com.d.a.l {
	final Activity_Tuikuan_Apply activity;

	TuikuanUploadCallback(Activity_Tuikuan_Apply activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.d.a.al arg0, IOException arg1) {
		LogUtils.d("文件上传失败:" + arg0.toString() + ",::"
				+ arg1.getLocalizedMessage());
	}

	@Override
	public void a(com.d.a.ar arg0) throws IOException {
		Message m = Message.obtain();
		m.what = 3;
		m.obj = arg0.h().g();
		activity.handler.sendMessage(m);
	}

}
