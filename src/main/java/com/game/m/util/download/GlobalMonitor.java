/*
 * Acts as a FileDownloader monitor that turns each successfully finished download into a broadcast
 * carrying the file path, which DownloadComplateReceiver uses to start installation. Apart from
 * logging request starts, the other task hooks do nothing.
 */
package com.game.m.util.download;

import android.content.Intent;
import android.util.Log;

import com.game.m.MyApp;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

public class GlobalMonitor implements FileDownloadMonitor.IMonitor {
    private static final String TAG = "GlobalMonitor";
    public static final String ACTION_NEWVERSION_DOWNLOAD_COMPLATE = "com.ly.kbb.NEWVERSION_DOWNLOAD_COMPLATE";
    public static final String KEY_PATH = "path";


    /**
     * The holder class is loaded on the first call, so the single instance is created lazily,
     * once, with the JVM making that initialization thread-safe.
     */
    public static GlobalMonitor getImpl() {
        return HolderClass.INSTANCE;
    }


    @Override
    public void onRequestStart(int count, boolean serial, FileDownloadListener lis) {
        // %B prints the boolean as TRUE or FALSE.
        Log.i(TAG, String.format("on request start %d %B", count, serial));
    }


    @Override
    public void onRequestStart(BaseDownloadTask task) {

    }

    @Override
    public void onTaskBegin(BaseDownloadTask task) {

    }

    @Override
    public void onTaskStarted(BaseDownloadTask task) {

    }

    @Override
    public void onTaskOver(BaseDownloadTask task) {
        //下载完成
        if (FileDownloadStatus.completed == task.getStatus()) {
            //通知安装apk
            Intent intent = new Intent();
            intent.setAction(ACTION_NEWVERSION_DOWNLOAD_COMPLATE);
            // Setting the package keeps the broadcast within this app.
            intent.setPackage(MyApp.getApp().getPackageName());
            intent.putExtra(KEY_PATH, task.getPath());
            MyApp.getApp().sendBroadcast(intent);
        }
    }


    private static final class HolderClass {
        private static final GlobalMonitor INSTANCE = new GlobalMonitor();
    }
}
