/*
 * Uploads text to a remote log store as one GET request. asyncUploadLog queues the work on a
 * single background thread. upload then builds the request URL from the application's meta-data
 * and reads the response code.
 */
package com.game.m.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.game.m.MyApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends log entries to the log service (web tracking) named by the manifest's
 * ALIYUN_LOG_ENDPOINT and ALIYUN_LOG_STORE, off the main thread.
 */
public class AliYunLogUtil {
    private static final String TAG = "AliYunLogUtil";
    private static final AliYunLogUtil INSTANCE = new AliYunLogUtil();
    /**
     * One worker thread, so uploads run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AliYunLogUtil getInstance() {
        return INSTANCE;
    }

    public void asyncUploadLog(final String text) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(text);
            }
        });
    }

    private void upload(String text) {
        HttpURLConnection connection = null;
        try {
            // Needs MyApp.onCreate to have run, since getApp supplies the context; the meta-data
            // is read afresh for each upload.
            ApplicationInfo appInfo = MyApp.getApp().getPackageManager().getApplicationInfo(MyApp.getApp().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            URL url = new URL(metaData.getString("ALIYUN_LOG_ENDPOINT") + "/logstores/" + metaData.getString("ALIYUN_LOG_STORE")
                    + "/track?APIVersion=0.6.0&error=" + URLEncoder.encode(text, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            // getResponseCode is what actually sends the request.
            Log.i(TAG, "asyncUploadLog(" + text + "): " + connection.getResponseCode());
        } catch (Exception e) {
            // Any failure, including absent meta-data or no network, is logged and dropped;
            // nothing retries.
            Log.w(TAG, "asyncUploadLog(" + text + ") failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
