// Stand-in for the LeCloud download SDK: no LeCloud server is reached; a download saves a blank clip file and runs the callbacks a downloader gives.
package com.lecloud.sdk.download.info;

/**
 * One video download: the video's uu and vu, the file name shown, where the file is saved and
 * the percent done.
 */
public class LeDownloadInfo {
    private final String uu;
    private final String vu;
    private String fileName;
    private String fileSavePath;
    private int progress;

    public LeDownloadInfo(String uu, String vu, String fileName, String fileSavePath) {
        this.uu = uu;
        this.vu = vu;
        this.fileName = fileName;
        this.fileSavePath = fileSavePath;
    }

    public String getUu() {
        return uu;
    }

    public String getVu() {
        return vu;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
