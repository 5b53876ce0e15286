/*
 * Callback that DownloadManager drives from xUtils download events; onLoading gets progress first,
 * then total.
 */
package com.bravemex.qdingding.utils.download;

import org.xutils.common.Callback;

public interface DownloadListener {
    void onStart();        // 开始加载的方法

    void onLoading(long progress, long total);  // 下载进度更新的方法

    void onSuccess();      // 下载成功的方法

    void onCancelled(Callback.CancelledException cex);   // 取消下载的方法

    void onFailure(Exception e);      // 失败的方法
}
