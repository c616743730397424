/*
 * Installs a freshly downloaded APK when the app's own download-complete broadcast arrives. It
 * reads the file path extra, checks that the file exists and opens the system package installer on
 * it.
 */
package com.game.m.util.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.m.R;

import java.io.File;

/**
 * 下载完成时的广播接收者
 */

public class DownloadComplateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String actionStr = intent.getAction();
        Log.i(this.getClass().getName(), "action=" + actionStr);
        // Broadcasts with any other action are only logged.
        if (GlobalMonitor.ACTION_NEWVERSION_DOWNLOAD_COMPLATE.equals(actionStr)) {
            startAppInstall(context, intent);
        }
    }

    private void startAppInstall(Context context, Intent intent) {
        String path = intent.getStringExtra(GlobalMonitor.KEY_PATH);
        // A missing or empty path extra ends handling silently, unlike a missing file, which shows
        // a toast below.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        installApk(context, path);
    }

    /**
     * 下载完成自动安装apk
     */
    private void installApk(Context context, String apkPath) {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            Toast.makeText(context, context.getResources().getString(R.string.app_name) + "更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because a receiver's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkfileuri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkfileuri = FileProvider.getUriForFile(context, "com.ly.kbb.fileProvider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkfileuri = Uri.fromFile(apkfile);
        }
        intent.setDataAndType(apkfileuri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
