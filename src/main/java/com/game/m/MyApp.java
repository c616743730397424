/*
 * Application entry point: it stores this instance for getApp, then initializes FileDownloader and
 * registers GlobalMonitor as the global download monitor.
 */
package com.game.m;

import android.app.Application;

import com.game.m.util.download.GlobalMonitor;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloader;

public class MyApp extends Application {
    private static MyApp app;

    public static MyApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getApp is non-null for anything that runs after this line.
        app = this;
        FileDownloader.setup(this);
        FileDownloadMonitor.setGlobalMonitor(GlobalMonitor.getImpl());
    }
}
