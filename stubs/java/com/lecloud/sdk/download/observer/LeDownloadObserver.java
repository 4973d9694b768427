// Stand-in for the LeCloud download SDK: no LeCloud server is reached; a download saves a blank clip file and runs the callbacks a downloader gives.
package com.lecloud.sdk.download.observer;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.util.List;

/**
 * Hears each step of the downloads of a LeDownloadManager, on the main thread.
 */
public interface LeDownloadObserver {

    /** The download is added; savePath is where its file will be. */
    void onDownloadInit(LeDownloadInfo info, String savePath);

    /** Another download is under way; this one waits its turn. */
    void onDownloadWait(LeDownloadInfo info);

    void onDownloadStart(LeDownloadInfo info);

    /** info.getProgress() is the percent done. */
    void onDownloadProgress(LeDownloadInfo info);

    void onDownloadSuccess(LeDownloadInfo info);

    void onDownloadStop(LeDownloadInfo info);

    void onDownloadFailed(LeDownloadInfo info, String msg);

    void onDownloadCancel(LeDownloadInfo info);

    /** The rates (qualities) the video is offered in. */
    void onGetVideoInfoRate(LeDownloadInfo info, List<String> rates);
}
