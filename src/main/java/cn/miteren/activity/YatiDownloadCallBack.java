/*
 * Handles a file download request for YatiLookDetailActivity. Progress updates drive the
 * activity's progress bar and text. On success both are hidden, the saved file is opened and its
 * path is stored through SpUtil under the activity's fileName key. On failure the callback only
 * toasts and logs.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.File;

class YatiDownloadCallBack extends RequestCallBack<File>
{
    final YatiLookDetailActivity activity;

    YatiDownloadCallBack(YatiLookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressText.setVisibility(View.GONE);
        LogUtils.log("文件下载成功:" + responseInfo.result.getPath());
        activity.openLocalFile(responseInfo.result.getPath());
        SpUtil.put(AppUtils.getContext(), activity.fileName, responseInfo.result.getPath());
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        activity.toaster.show("文件读取失败");
        LogUtils.log("文件读取失败:" + msg);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // Without a content length (total 0 or less) there is no percentage to show.
        if (total <= 0) {
            return;
        }
        // The percentage comes from byte counts, e.g. 512000 of 2048000 gives 25. The bar itself
        // counts in hundreds of bytes, so the same numbers set max 20480 and progress 5120.
        int progress = (int) (current * 100 / total);
        activity.progressBar.setMax((int) total / 100);
        activity.progressBar.setProgress((int) current / 100);
        activity.progressText.setText("加载中...:" + progress + "%");
    }
}
