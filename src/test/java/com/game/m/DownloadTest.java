/*
 * Exercises GameAction.downLoadApp in three cases. A package that is not installed is fetched from
 * a local HTTP server through the download service and handed to the installer; an installed
 * package is just launched; a completion broadcast naming a missing file ends in a failure toast.
 * The first test serves a fixed body on a loopback port, registers a real download service
 * instance for the app to bind to, and polls both wall time and the main looper until the
 * completion broadcast appears, because the download runs on other threads.
 */
package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.game.m.util.download.GlobalMonitor;
import com.game.m.util.download.TasksManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class DownloadTest extends AppTestBase {

    @Test
    public void downloadsTheApkAndStartsItsInstall() throws Exception {
        // 64 KiB of one fixed byte, so the file written to disk can be compared byte for byte with
        // what was served.
        final byte[] apk = new byte[64 * 1024];
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free port, read back below when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Giving the exact length sends a Content-Length header rather than a chunked body.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            launch();
            // The host's part: the download service the app binds to.
            FileDownloadService.SeparateProcessService service =
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            // Registers the service's binder so that the app's bindService to this component
            // receives it.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            // The path TasksManager derives from the URL is where the file must land; the
            // completion broadcast has to name this same path.
            String path = TasksManager.getImpl().createPath(url);

            GameAction.downLoadApp("com.other.app", url);
            Intent install = null;
            // Up to 200 rounds of a 50 ms real sleep plus 100 ms of looper time, about 10 s of
            // wall time, since the download happens off the main thread and reaches the app
            // through posted tasks and broadcasts.
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(50);
                idleFor(100);
                for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                    if (GlobalMonitor.ACTION_NEWVERSION_DOWNLOAD_COMPLATE.equals(broadcast.getAction())) {
                        assertEquals(path, broadcast.getStringExtra(GlobalMonitor.KEY_PATH));
                        // The install intent is taken once the completion broadcast is seen,
                        // because the app starts the installer in response to it.
                        install = shadowOf(app).getNextStartedActivity();
                    }
                }
            }
            assertTrue(logged("GameAction", "onEvent(yinliu)"));
            assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(path).toPath())));
            assertNotNull("install started", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The APK is shared as a content URI through a file provider, not as a file path.
            assertEquals("content", install.getData().getScheme());
            assertEquals("com.ly.kbb.fileProvider", install.getData().getAuthority());
            assertEquals("application/vnd.android.package-archive", install.getType());
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Some notification was posted during the download; its contents are not checked.
            assertFalse(shadowOf(manager).getAllNotifications().isEmpty());
        } finally {
            // A delay of 0 frees the port at once, also when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void opensAnInstalledAppAndDownloadsNothingWithoutUrl() {
        launch();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        // The installed package needs a MAIN/LAUNCHER activity, or the package manager has no
        // launch intent to return for it.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // Nothing listens on port 1; the test passes only because the installed app is opened
        // instead of downloaded.
        GameAction.downLoadApp("com.other.app", "http://127.0.0.1:1/app.apk");
        idle();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // An empty URL for a package that is not installed starts no activity and gives the
        // download monitor nothing to log.
        GameAction.downLoadApp("com.missing.app", "");
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("GlobalMonitor").isEmpty());
        // The event is sent on both calls, whether the app was opened or nothing happened.
        assertEquals(2, countLogged("GameAction", "onEvent(yinliu)"));
    }

    @Test
    public void aMissingFileShowsTheFailureToast() {
        launch();
        // setPackage limits delivery to this app's receivers; the path names a file in the cache
        // directory that is never created.
        Intent done = new Intent(GlobalMonitor.ACTION_NEWVERSION_DOWNLOAD_COMPLATE).setPackage(app.getPackageName())
                .putExtra(GlobalMonitor.KEY_PATH, new File(app.getCacheDir(), "gone.apk").getPath());
        app.sendBroadcast(done);
        idle();
        // The toast text is the app's name followed by a fixed failure suffix.
        assertEquals(app.getString(R.string.app_name) + "更新失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
