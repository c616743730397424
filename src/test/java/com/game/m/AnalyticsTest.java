package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.game.m.util.SharedPreferencesUtil;

import logservice.LogServer;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsTest extends AppTestBase {

    /** The analytics package keeps text to send: it sends at a new session, not on pause. */
    private static boolean reachedAnalytics(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (analyticsRows("__et", "__s", text) + analyticsRows("__er", "__a", text) > 0) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void callsAndLifecycleReachBothAnalytics() throws Exception {
        launch();
        String marker = "ev" + System.nanoTime();
        GameAction.onEvent(marker);
        GameAction.startLevel("level" + marker);
        Thread.sleep(20); // the analytics package drops a level that lasted 0 ms
        GameAction.finishLevel("level" + marker);
        GameAction.onLogin("user" + marker);
        assertTrue(logged("LYClickManager", "onPageStart()"));
        controller.pause();
        assertTrue(logged("LYClickManager", "onPageEnd()"));
        assertTrue(logged("LYClickManager", "onEvent(" + marker + ")"));
        assertTrue(logged("GameAction", "onLogin(user" + marker + ")"));
        assertTrue(reachedAnalytics("\"id\":\"" + marker + "\""));
        assertTrue(reachedAnalytics("\"level\":\"level" + marker + "\",\"status\":1"));
        controller.stop().destroy();
        assertTrue(logged("LYClickManager", "exitApp()"));
    }

    @Test
    public void aNewUserGetsTheExtraVideoEvent() throws Exception {
        launch();
        GameAction.showVideo("gift");
        idle();
        assertFalse(logged("GameAction", "onEvent(xinyonghuchufajilishipin)"));
        GameAction.isNewUser();
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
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
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        JSONObject info = new JSONObject(GameAction.getDevicesInfo());
        assertEquals("a1b2c3", info.getString("androidId"));
        assertEquals("1.0", info.getString("appVersion"));
        assertTrue(info.getBoolean("network"));
        assertEquals(31.25, info.getDouble("latitude"), 0);
        assertEquals(121.5, info.getDouble("longitude"), 0);
    }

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
            String error = "err" + System.nanoTime();
            GameAction.reprotError(error);
            GameAction.reprotError(error);
            GameAction.reprotError("");
            awaitEntries(server, 1);
            Thread.sleep(300);
            assertEquals(1, server.entries.size());
            assertEquals(error, server.entries.get(0).get("error"));
            assertEquals("game-error", server.entries.get(0).get("logstore"));
            assertTrue(reachedAnalytics(error));

            GameAction.reprotError("other" + error);
            awaitEntries(server, 2);
            assertEquals("other" + error, server.entries.get(1).get("error"));
        } finally {
            server.stop();
        }
    }
}
