/*
 * Lifecycle callbacks for one download task: start, progress with byte counts and speed,
 * completion, error and pause. Progress counts are int and pause counts are long.
 */
package com.game.m.util.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * What TasksManager reports of a download.
 */
public interface FileDownLoaderCallBack {
    void downLoadStar(BaseDownloadTask task);

    void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes, int speed);

    void downLoadComplated(BaseDownloadTask task);

    void downLoadError(BaseDownloadTask task, Throwable e);

    void downLoadPaused(BaseDownloadTask task, long soFarBytes, long totalBytes);
}
