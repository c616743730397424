/*
 * Creates FileDownloader tasks that show their progress in a custom notification, and relays task
 * events to one optional callback. createTask attaches a NotificationListener, which builds a
 * NotificationItem per task. The item redraws a RemoteViews progress notification and, on
 * completion, posts a tappable notification whose broadcast leads to installing the file. The
 * listener also forwards start, progress, pause, error and completion to the callback set with
 * setDownLoaderCallBack, while status, byte counts and paths are read straight from the
 * FileDownloader singleton.
 */
package com.game.m.util.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.game.m.MyApp;
import com.game.m.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class TasksManager {

    private static final class HolderClass {
        private static final TasksManager INSTANCE = new TasksManager();

    }

    public static TasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Created on the first createTask and shared by every task's listener, so all notification
     * items are kept in one helper.
     */
    private FileDownloadNotificationHelper fileDownloadNotificationHelper;
    /**
     * One callback shared by all tasks; setting it replaces the previous one, and null turns
     * forwarding off.
     */
    private FileDownLoaderCallBack downLoaderCallBack;

    public void setDownLoaderCallBack(FileDownLoaderCallBack downLoaderCallBack) {
        this.downLoaderCallBack = downLoaderCallBack;
    }

    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    /**
     * Byte counts are looked up by task id; the paused branch of the listener uses this and
     * getSoFar.
     */
    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    /**
     * A null or empty url gives null rather than a path.
     */
    public String createPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            return FileDownloadUtils.getDefaultSaveFilePath(url);
        }
    }

    public BaseDownloadTask createTask(String url, String path) {
        if (fileDownloadNotificationHelper == null) {
            fileDownloadNotificationHelper = new FileDownloadNotificationHelper<NotificationItem>();
        }
        // Each task reports progress up to 100 times, always downloads again even if the file
        // exists, and may use mobile data.
        return FileDownloader.getImpl().create(url)
                .setPath(path)
                .setCallbackProgressTimes(100)
                //强制重新下载
                .setForceReDownload(true)
                .setWifiRequired(false)
                .setListener(new NotificationListener(fileDownloadNotificationHelper));

    }

    /**
     * 该文件是否下载过，是否可以安装
     */
    public boolean isDownloaded(int status) {
        // Only completed counts; error, warn, paused and every other status give false.
        return status == FileDownloadStatus.completed;
    }

    /**
     * One notification per task id, built on the library's notification item; it keeps the task so
     * the finish notification can carry its file path.
     */
    @SuppressLint("RestrictedApi")
    public class NotificationItem extends BaseNotificationItem {

        private BaseDownloadTask task;
        NotificationCompat.Builder builder;
        private static final String notification_channel = "kbb_download_channel";
        private static final String notification_name = "kbb";

        private NotificationItem(BaseDownloadTask task, int id, String title, String desc) {
            super(id, title, desc);
            this.task = task;
            // On Android O and later the progress notification uses a minimum-importance channel
            // whose id the finish notification also uses.
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), notification_channel);
            notificationManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(notification_channel, notification_name, NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(notification_channel);
            }
            // Ongoing, silent and alerting only once, so repeated progress updates make no sound;
            // title and text stay empty because the RemoteViews below supply them.
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MIN).setOngoing(true).setContentTitle("").setContentText("").setTicker(getTitle()).setOnlyAlertOnce(true).setSound(null)//不要进度变化时的提示音
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher);
        }


        private NotificationManager notificationManager;

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // A completed task drawn without progress swaps the progress notification for the
            // finish notification under the same id. A completed status with progress requested
            // falls through to the switch and returns there, leaving the last progress
            // notification unchanged.
            if (FileDownloadStatus.completed == status && !isShowProgress) {
                getManager().cancel(getId());//移除进度的notification
                createDownloadFinish(getId());
                return;
            }
            // title
            String title = String.format("正在下载  %s%%", (getSofar() * 100L) / (getTotal() == 0 ? 1 : getTotal()));
            RemoteViews remoteViews = new RemoteViews(FileDownloadHelper.getAppContext().getPackageName(), R.layout.layout_notification_newversion);
            remoteViews.setViewVisibility(R.id.mProgressBar, View.VISIBLE);
            // Only error and paused change the text; every other status keeps the download
            // percentage.
            switch (status) {
                case FileDownloadStatus.pending:
                    break;
                case FileDownloadStatus.started:
                    break;
                case FileDownloadStatus.connected:
                    break;
                case FileDownloadStatus.progress:
                    break;
                case FileDownloadStatus.blockComplete:
                    break;
                case FileDownloadStatus.retry:
                    break;
                case FileDownloadStatus.error:
                    title = "下载错误";
                    break;
                case FileDownloadStatus.paused:
                    title = String.format("下载暂停  %s%%", (getSofar() * 100L) / (getTotal() == 0 ? 1 : getTotal()));
                    break;
                case FileDownloadStatus.completed:
                    return;
                case FileDownloadStatus.warn:
                    break;
                default:
                    break;
            }
            Log.i(TasksManager.class.getName(), "============");
            remoteViews.setTextViewText(R.id.tv_download_title, getTitle());
            remoteViews.setTextViewText(R.id.tv_progress, title);
            // The bar takes raw byte counts as its maximum and progress, not the percentage.
            remoteViews.setProgressBar(R.id.mProgressBar, getTotal(), getSofar(), false);
            builder.setContent(remoteViews);
            // Posting under the task id replaces that task's previous notification.
            getManager().notify(getId(), builder.build());
        }


        private void createDownloadFinish(int id) {
            //通知这个notification已下载完成
            //跳转intent
            Intent intent = new Intent();
            // Same action, package and path extra that GlobalMonitor sends, so tapping the
            // notification runs DownloadComplateReceiver and installs the file.
            intent.setAction(GlobalMonitor.ACTION_NEWVERSION_DOWNLOAD_COMPLATE);
            intent.setPackage(MyApp.getApp().getPackageName());
            intent.putExtra(GlobalMonitor.KEY_PATH, task.getPath());
            // Request code 0 with an intent that differs only in extras yields the same
            // PendingIntent each time, and FLAG_UPDATE_CURRENT replaces its path with that of the
            // latest task.
            PendingIntent resultIntent = PendingIntent.getBroadcast(MyApp.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = new RemoteViews(FileDownloadHelper.getAppContext().getPackageName(), R.layout.layout_notification_newversion);
            Notification.Builder builder = new Notification.Builder(FileDownloadHelper.getAppContext())
                    .setContentTitle("").setContentText("").setAutoCancel(true).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(resultIntent);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Create a new notification channel and assign it to builder
                NotificationChannel channel = new NotificationChannel(notification_channel, notification_name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(notification_channel);
            }


            remoteViews.setViewVisibility(R.id.mProgressBar, View.INVISIBLE);
            remoteViews.setTextViewText(R.id.tv_download_title, getTitle());

            remoteViews.setTextViewText(R.id.tv_progress, "下载完成 点击查看详情");
            builder.setContent(remoteViews);

            Notification notification = builder.build();
            // Assigning flags directly replaces those the builder set, including the non-ongoing
            // state from setOngoing(false).
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;


            // Posted under the id of the progress notification cancelled just before.
            getManager().notify(id, notification);
        }
    }


    private class NotificationListener extends FileDownloadNotificationListener {


        public NotificationListener(FileDownloadNotificationHelper helper) {
            super(helper);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // Titled with the task's file name and given an empty description.
            return new NotificationItem(task, task.getId(), task.getFilename(), "");
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem item) {
            if (task.getStatus() == FileDownloadStatus.error || task.getStatus() == FileDownloadStatus.warn) {
                return false;
            }
            return true;
        }


        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            e.printStackTrace();
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.pending(task, 0, 0);
            super.started(task);
        }

        @Override
        public void showProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.showProgress(task, soFarBytes, totalBytes);
            if (downLoaderCallBack != null) {
                downLoaderCallBack.downLoadProgress(task, soFarBytes, totalBytes, task.getSpeed());
            }
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            // The base showIndeterminate is called, so the started callback in the override below
            // does not fire here.
            super.showIndeterminate(task);
            // Completed and paused keep the notification item; only error and warn go through the
            // base destroy.
            if (task.getStatus() == FileDownloadStatus.completed) {
                if (downLoaderCallBack != null) {
                    downLoaderCallBack.downLoadComplated(task);
                }
            } else if (task.getStatus() == FileDownloadStatus.error) {
                super.destroyNotification(task);
                if (downLoaderCallBack != null) {
                    // Error and warn both report a null throwable.
                    downLoaderCallBack.downLoadError(task, null);
                }
            } else if (task.getStatus() == FileDownloadStatus.warn) {
                super.destroyNotification(task);
                if (downLoaderCallBack != null) {
                    downLoaderCallBack.downLoadError(task, null);
                }
            } else if (task.getStatus() == FileDownloadStatus.paused) {
                if (downLoaderCallBack != null) {
                    // Paused byte counts come from FileDownloader by task id, as longs, not from
                    // the task itself.
                    downLoaderCallBack.downLoadPaused(task, getSoFar(task.getId()), getTotal(task.getId()));
                }
            }

        }

        @Override
        public void showIndeterminate(BaseDownloadTask task) {
            super.showIndeterminate(task);
            // Only the started status reaches the callback; retry and all other statuses do
            // nothing further.
            if (task.getStatus() == FileDownloadStatus.started) {
                if (downLoaderCallBack != null) {
                    downLoaderCallBack.downLoadStar(task);
                }
            } else if (task.getStatus() == FileDownloadStatus.retry) {

            }
        }
    }

}
