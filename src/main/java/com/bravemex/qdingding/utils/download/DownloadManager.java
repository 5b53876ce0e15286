/*
 * Runs file downloads through xUtils http on a shared PriorityExecutor and tracks each one in
 * taskMap under a caller-chosen tag. startDownload builds RequestParams, starts the request and
 * stores its Cancelable. Its anonymous callback forwards events to the DownloadListener and drops
 * the tag when a download succeeds, fails or is cancelled. Once taskMap is empty, a delayed check
 * stops MyDonwLoadService. stopTask and removeTask cancel one tag; stopAllTask and removeAllTask
 * cancel every entry.
 */
package com.bravemex.qdingding.utils.download;

import android.content.Intent;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {

    /**
     * 20,000 ms, so the service stop check runs 20 s after the map empties.
     */
    private final static int SERVICE_STOP_DELAY = 1000 * 20;

    private static DownloadManager instance;

    private final Executor executor = new PriorityExecutor(false);

    /**
     * startDownload puts entries here. The callbacks remove them, but only when a listener was
     * supplied, and removeTask removes them too.
     */
    private Map<Object, MyDownloadInfo> taskMap = new HashMap<>();

    /**
     * Created when the class loads, so it is bound to the looper of the thread that first uses
     * DownloadManager.
     */
    private static Handler handler = new Handler();

    /**
     * Creates the single instance lazily with double-checked locking. It is package-private, so
     * only classes in this package can get it.
     */
    static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void startDownload(String fileUrl, String fileSavePath, DownloadListener listener) {
        // Both overloads tag the download with its URL. taskMap is keyed by tag, so stopTask and
        // removeTask take that URL.
        startDownload(fileUrl, fileUrl, fileSavePath, false, true, listener);
    }

    public void startDownload(String fileUrl, String fileSavePath, boolean isAutoResume, boolean isAutoReName, DownloadListener listener) {
        startDownload(fileUrl, fileUrl, fileSavePath, isAutoResume, isAutoReName, listener);
    }

    /**
     * Returns at once while the download runs on executor. The save path is first made absolute
     * against the working directory. Reusing a tag overwrites that tag's map entry with the new
     * request's info.
     */
    public synchronized void startDownload(final Object tag, String fileUrl, String fileSavePath, boolean isAutoResume, boolean isAutoReName, final DownloadListener listener) {

        // 获取文件保存的绝对路径
        fileSavePath = new File(fileSavePath).getAbsolutePath();

        MyDownloadInfo downloadInfo = new MyDownloadInfo();
//        文件下载地址
        downloadInfo.setFileUrl(fileUrl);
//        是否自动重命名
        downloadInfo.setIsAutoReName(isAutoReName);
//        是否自动续传
        downloadInfo.setIsAutoResume(isAutoResume);
//        设置文件的保存路径
        downloadInfo.setFileSavePath(fileSavePath);
        downloadInfo.setmListener(listener);

        RequestParams params = new RequestParams(downloadInfo.getFileUrl());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoReName());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        final Callback.Cancelable cancelable = x.http().get(params, new MydownloadCallback() {

            @Override
            public void onStarted() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            // xUtils reports (total, current), and the listener gets them in the order (progress,
            // total). For example, 300 of 1000 bytes arrives as onLoading(300, 1000).
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (listener != null) {
                    listener.onLoading(current, total);
                }
            }

            // 文件加载完成: reported once the file is saved under its path, not when the last byte
            // arrives (the file may not be there yet)
            @Override
            public void onSuccess(File result) {
                if (listener != null) {
                    listener.onSuccess();
                    // 移除加载完成的文件
                    taskMap.remove(tag);
                    if (taskMap.isEmpty()) {
                        stopDownloadService();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailure((Exception) ex);
                    taskMap.remove(tag);
                    if (taskMap.isEmpty()) {
                        stopDownloadService();
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (listener != null) {
                    listener.onCancelled(cex);
                    // 从集合中移除下载中的文件对象
                    taskMap.remove(tag);
                    if (taskMap.isEmpty()) {
                        stopDownloadService();
                    }

                }
            }

        });

        // The Cancelable is stored after the request starts, so stopTask and removeTask can cancel
        // by tag.
        downloadInfo.setCancelable(cancelable);
        taskMap.put(tag, downloadInfo);
    }

    /**
     * The run re-checks taskMap and stops the service only if the map is still empty and the
     * service is running, so a download started within the delay keeps the service alive.
     */
    private void stopDownloadService() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (taskMap.isEmpty() && MyDonwLoadService.isServiceRunning(x.app())) {
                    Intent downloadSvr = new Intent(x.app(), MyDonwLoadService.class);
                    x.app().stopService(downloadSvr);
                }
            }
        }, SERVICE_STOP_DELAY);
    }

    /**
     * Only cancels; the entry leaves taskMap through onCancelled. An unknown tag or an already
     * cancelled task does nothing.
     */
    public void stopTask(Object fileUrl) {
        MyDownloadInfo downloadInfo = taskMap.get(fileUrl);
        if (downloadInfo != null) {
            Callback.Cancelable cancelable = downloadInfo.getCancelable();
            if (cancelable != null && !cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
    }

    /**
     * Cancels every tracked task and leaves the entries for the onCancelled callback to remove.
     */
    public void stopAllTask() {
        Set<Map.Entry<Object, MyDownloadInfo>> entries = taskMap.entrySet();
        for (Map.Entry<Object, MyDownloadInfo> entry : entries) {
            MyDownloadInfo downloadInfo = entry.getValue();
            downloadInfo.getCancelable().cancel();
        }
    }

    /**
     * Cancels and drops the entry at once, but only if it was not already cancelled; an already
     * cancelled entry stays in the map.
     */
    public void removeTask(Object fileUrl) {
        MyDownloadInfo downloadInfo = taskMap.get(fileUrl);
        if (downloadInfo != null) {
            Callback.Cancelable cancelable = downloadInfo.getCancelable();
            if (cancelable != null && !cancelable.isCancelled()) {
                cancelable.cancel();
                taskMap.remove(fileUrl);
            }
        }
    }

    /**
     * Behaves like stopAllTask: it cancels every entry and removes none directly.
     */
    public void removeAllTask() {
        Set<Map.Entry<Object, MyDownloadInfo>> entries = taskMap.entrySet();
        for (Map.Entry<Object, MyDownloadInfo> entry : entries) {
            MyDownloadInfo downloadInfo = entry.getValue();
            downloadInfo.getCancelable().cancel();
        }
    }
}
