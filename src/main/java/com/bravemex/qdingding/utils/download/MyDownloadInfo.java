/*
 * A mutable bean holding the URL, save path and rename and resume flags a download is started
 * with, along with its listener and the handle it gets once it runs.
 */
package com.bravemex.qdingding.utils.download;

import org.xutils.common.Callback;

/**
 * One download task of DownloadManager.
 */
public class MyDownloadInfo {
    /**
     * Strings default to null and flags to false until the setters run.
     */
    private String fileUrl;
    private boolean isAutoReName;
    private boolean isAutoResume;
    private String fileSavePath;
    private DownloadListener mListener;
    /**
     * Set once the request is running, so the task can be cancelled later; it stays null until
     * then.
     */
    private Callback.Cancelable cancelable;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isAutoReName() {
        return isAutoReName;
    }

    public void setIsAutoReName(boolean isAutoReName) {
        this.isAutoReName = isAutoReName;
    }

    public boolean isAutoResume() {
        return isAutoResume;
    }

    public void setIsAutoResume(boolean isAutoResume) {
        this.isAutoResume = isAutoResume;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setmListener(DownloadListener listener) {
        this.mListener = listener;
    }

    public Callback.Cancelable getCancelable() {
        return cancelable;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }
}
