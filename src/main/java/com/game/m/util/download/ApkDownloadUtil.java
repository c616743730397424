/*
 * A singleton that launches installed apps and starts APK downloads. downLoad registers this
 * instance as TasksManager's callback. It then creates a task for the URL, at a path TasksManager
 * derives from it, and starts that task. The callbacks this instance receives only log the URL,
 * the path or the byte counts.
 */
package com.game.m.util.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Opens an installed app, or downloads an APK through TasksManager; the download's progress is
 * logged here.
 */
public class ApkDownloadUtil implements FileDownLoaderCallBack {
    private static final String TAG = "ApkDownloadUtil";
    private static final ApkDownloadUtil INSTANCE = new ApkDownloadUtil();

    public static ApkDownloadUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the app and returns true when it is installed, else false.
     */
    public static boolean openApp(Context context, String packageName) {
        // An empty or null package name returns false without a lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is not installed or has no launcher activity.
        if (intent == null) {
            return false;
        }
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void downLoad(Activity activity, String url) {
        TasksManager tasksManager = TasksManager.getImpl();
        // Set before start, so the task's first callbacks already reach this instance.
        tasksManager.setDownLoaderCallBack(this);
        tasksManager.createTask(url, tasksManager.createPath(url)).start();
    }

    @Override
    public void downLoadStar(BaseDownloadTask task) {
        Log.i(TAG, "downLoadStar(" + task.getUrl() + ")");
    }

    @Override
    public void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes, int speed) {
        Log.i(TAG, "downLoadProgress(" + soFarBytes + "/" + totalBytes + ")");
    }

    @Override
    public void downLoadComplated(BaseDownloadTask task) {
        Log.i(TAG, "downLoadComplated(" + task.getPath() + ")");
    }

    @Override
    public void downLoadError(BaseDownloadTask task, Throwable e) {
        Log.i(TAG, "downLoadError(" + task.getUrl() + ")");
    }

    @Override
    public void downLoadPaused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        Log.i(TAG, "downLoadPaused(" + soFarBytes + "/" + totalBytes + ")");
    }
}
