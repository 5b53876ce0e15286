/*
 * Leaves the started, loading, success, error and cancel methods of the xUtils progress callback
 * abstract, so every subclass must supply them.
 */
package com.bravemex.qdingding.utils.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Download callback whose waiting and finish steps do nothing: DownloadManager reports progress,
 * completion, errors and cancels from the callbacks it overrides.
 */
public abstract class MydownloadCallback implements Callback.ProgressCallback<File> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onFinished() {
    }
}
