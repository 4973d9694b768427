/*
 * Receives download lifecycle callbacks from the LeCloud SDK and reports them to an
 * Activity_DownLoadManage screen, mostly by logging and calling its refresh(). The observer keeps
 * no state of its own. It reads and modifies the LeDownloadInfo it is handed, and reaches the SDK
 * downloader through manage.downloadManager. A finished download whose file is missing on disk is
 * cancelled and requested again. Long save paths are URL-decoded when a download is initialised or
 * put in the wait state.
 */
package cn.miteren.activity;

import cn.miteren.utils.LogUtils;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

class DownloadManageObserver implements LeDownloadObserver
{
    final Activity_DownLoadManage manage;

    DownloadManageObserver(Activity_DownLoadManage manage) {
        this.manage = manage;
    }

    @Override
    public void onDownloadSuccess(LeDownloadInfo downloadInfo) {
        LogUtils.log("onDownloadSuccess" + downloadInfo.getFileName());
        // The SDK has reported success, but the file at the save path is checked anyway. If it is
        // gone, the entry is cancelled and a new download is started with the same uu and vu.
        // refresh() is reached in either branch.
        File videoFile = new File(downloadInfo.getFileSavePath());
        if (videoFile.exists()) {
            manage.refresh();
        } else {
            LogUtils.log("文件不存在");
            manage.downloadManager.cancelDownload(downloadInfo, true);
            manage.downloadManager.downloadVideo("", downloadInfo.getUu(), downloadInfo.getVu());
        }
        manage.refresh();
    }

    @Override
    public void onDownloadStop(LeDownloadInfo downloadInfo) {
        LogUtils.log("onDownloadStop" + downloadInfo.getFileName());
        manage.refresh();
    }

    @Override
    public void onDownloadStart(LeDownloadInfo downloadInfo) {
        LogUtils.log("onDownloadStart" + downloadInfo.getFileName());
        manage.refresh();
    }

    @Override
    public void onDownloadProgress(LeDownloadInfo downloadInfo) {
        LogUtils.log("onDownloadProgress" + downloadInfo.getFileName() + ",progress:" + downloadInfo.getProgress());
        manage.refresh();
    }

    @Override
    public void onDownloadFailed(LeDownloadInfo downloadInfo, String msg) {
        LogUtils.log("下载失败:" + msg);
        manage.refresh();
    }

    @Override
    public void onDownloadCancel(LeDownloadInfo downloadInfo) {
        manage.refresh();
    }

    @Override
    public void onDownloadInit(LeDownloadInfo downloadInfo, String savePath) {
        LogUtils.log("下载初始化:" + savePath);
        try {
            LogUtils.log("file length:" + downloadInfo.getFileSavePath().length() + ";file:" + downloadInfo.getFileSavePath());
            // Save paths longer than 285 characters are URL-decoded in place, together with the
            // file name, and decode also turns '+' into a space. A null path or a malformed
            // percent escape throws and is only printed, yet refresh() below still runs.
            if (downloadInfo.getFileSavePath().length() > 285) {
                downloadInfo.setFileSavePath(URLDecoder.decode(downloadInfo.getFileSavePath(), "UTF-8"));
                downloadInfo.setFileName(URLDecoder.decode(downloadInfo.getFileName(), "UTF-8"));
                LogUtils.log("info.path:" + downloadInfo.getFileSavePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        manage.refresh();
    }

    @Override
    public void onDownloadWait(LeDownloadInfo downloadInfo) {
        // Applies the same path and name decoding as onDownloadInit, but a waiting download does
        // not call refresh().
        LogUtils.log("onDownloadWait");
        try {
            LogUtils.log("file length:" + downloadInfo.getFileSavePath().length() + ";file:" + downloadInfo.getFileSavePath());
            if (downloadInfo.getFileSavePath().length() > 285) {
                downloadInfo.setFileSavePath(URLDecoder.decode(downloadInfo.getFileSavePath(), "UTF-8"));
                downloadInfo.setFileName(URLDecoder.decode(downloadInfo.getFileName(), "UTF-8"));
                LogUtils.log("info.path:" + downloadInfo.getFileSavePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetVideoInfoRate(LeDownloadInfo downloadInfo, List<String> rates) {
    }
}
