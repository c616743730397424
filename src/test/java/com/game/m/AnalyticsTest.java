/*
 * Robolectric tests of what GameAction reports. They cover events and levels reaching both the
 * click manager's log and the analytics package's store, the extra event for a new user, the
 * device-info JSON, and error reports sent to a local LogServer. Tests that read the analytics
 * store first wait for its threads, so earlier work does not leak in.
 */
package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.game.m.util.SharedPreferencesUtil;
import com.umeng.analytics.pro.bx;

import logservice.LogServer;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AnalyticsTest extends AppTestBase {

    /**
     * The analytics package works on two threads of its own (com.umeng.analytics.pro.bx): one takes
     * the activity calls, levels and sign-ins and hands events to the other, which holds them until
     * pause stores them. Waits until both have done all they were handed so far.
     */
    private static void analyticsDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The inner task is queued from the first thread, so it runs only after everything handed
        // over before it.
        bx.a(() -> bx.b(done::countDown));
        // Fails the test if the threads have not finished within 60 seconds.
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** Whether the package keeps text to send; a new session or a sign-in takes what it kept. */
    private static boolean keptByAnalytics(String text) throws InterruptedException {
        analyticsDone();
        // Counts matching rows in two tables, each checked by the given pair of columns.
        return analyticsRows("__et", "__s", text) + analyticsRows("__er", "__a", text) > 0;
    }

    @Test
    public void callsAndLifecycleReachBothAnalytics() throws Exception {
        launch();
        analyticsDone(); // the session that launch began may take what is kept
        // A nanoTime suffix keeps the marker unique, so rows from earlier runs cannot match.
        String marker = "ev" + System.nanoTime();
        GameAction.onEvent(marker);
        GameAction.startLevel("level" + marker);
        Thread.sleep(20); // the analytics package drops a level that lasted 0 ms
        GameAction.finishLevel("level" + marker);
        assertTrue(logged("LYClickManager", "onPageStart()"));
        analyticsDone();
        controller.pause();
        assertTrue(logged("LYClickManager", "onPageEnd()"));
        assertTrue(logged("LYClickManager", "onEvent(" + marker + ")"));
        assertTrue(keptByAnalytics("\"id\":\"" + marker + "\""));
        assertTrue(keptByAnalytics("\"level\":\"level" + marker + "\",\"status\":1"));
        // Signs in only after both rows were seen, so the next check expects the event's row to be
        // gone.
        GameAction.onLogin("user" + marker);
        assertTrue(logged("GameAction", "onLogin(user" + marker + ")"));
        assertFalse(keptByAnalytics("\"id\":\"" + marker + "\""));
        // Destroying the activity makes the click manager log exitApp.
        controller.stop().destroy();
        assertTrue(logged("LYClickManager", "exitApp()"));
    }

    @Test
    public void aNewUserGetsTheExtraVideoEvent() throws Exception {
        launch();
        GameAction.showVideo("gift");
        idle();
        // Before isNewUser is called, a video does not log the new-user event.
        assertFalse(logged("GameAction", "onEvent(xinyonghuchufajilishipin)"));
        GameAction.isNewUser();
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
        // isNewUser stores today's date as a yyyyMMdd integer under newUserDay.
        assertEquals(today, SharedPreferencesUtil.getData(app, "newUserDay", 0));
        setStatic(GameAction.class, "clickTime", 0L);
        GameAction.showVideo("gift");
        idle();
        assertTrue(logged("GameAction", "onEvent(xinyonghuchufajilishipin)"));
    }

    @Test
    public void deviceInfoHoldsTheDeviceAndItsLocation() throws Exception {
        launch();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        location.setTime(System.currentTimeMillis());
        // idle lets the pending location delivery run before the device info is read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        JSONObject info = new JSONObject(GameAction.getDevicesInfo());
        assertEquals("a1b2c3", info.getString("androidId"));
        assertEquals("1.0", info.getString("appVersion"));
        assertTrue(info.getBoolean("network"));
        // A delta of 0 requires the coordinates to match exactly.
        assertEquals(31.25, info.getDouble("latitude"), 0);
        assertEquals(121.5, info.getDouble("longitude"), 0);
    }

    /**
     * Polls every 50 ms for at most 100 rounds, about five seconds, and returns without failing;
     * callers assert the count.
     */
    private static void awaitEntries(LogServer server, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.entries.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void errorsAreReportedOncePerTenSeconds() throws Exception {
        LogServer server = LogServer.start(LogServer.DEFAULT_PORT);
        try {
            launch();
            analyticsDone();
            String error = "err" + System.nanoTime();
            // Two identical reports and one empty one, all within ten seconds, must yield a single
            // entry.
            GameAction.reprotError(error);
            GameAction.reprotError(error);
            GameAction.reprotError("");
            awaitEntries(server, 1);
            // An extra wait, so that a late second upload would still be counted.
            Thread.sleep(300);
            assertEquals(1, server.entries.size());
            assertEquals(error, server.entries.get(0).get("error"));
            // The entry records the log store the request named.
            assertEquals("game-error", server.entries.get(0).get("logstore"));
            // The error is also kept by the analytics package.
            assertTrue(keptByAnalytics(error));

            // A different text is sent at once, not held back by the earlier one.
            GameAction.reprotError("other" + error);
            awaitEntries(server, 2);
            assertEquals("other" + error, server.entries.get(1).get("error"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
