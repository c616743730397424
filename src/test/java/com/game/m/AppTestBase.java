/*
 * Gives every test a fresh app. The @Before step resets statics of GameAction and SplashUtil that
 * an earlier test could leave set, clears Robolectric's captured log and sets a short android id.
 * launch() then grants PERMISSIONS, takes AppActivity through its start-up and drains the main
 * looper. Tests check behaviour through the captured log, read or write private statics and fields
 * by reflection, switch the shadowed network on or off, and advance the main looper until idle or
 * by a fixed number of milliseconds. Subclasses call launch() after any setup that must come
 * before the activity is created, or build the activity themselves.
 */
package com.game.m;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.game.m.util.SplashUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Launches AppActivity as a device would, with every permission allowed, and gives the tests a
 * look at the app's log and at what the analytics package stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * launch() grants all of these at once, both location permissions included, so AppActivity
     * finds nothing left to ask for. Granting fewer leaves a permission request the test has to
     * answer, as LaunchTest does.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.FOREGROUND_SERVICE};
    /**
     * Set in setUpApp; controller and activity stay null until launch() runs, and controller lets
     * a test drive later lifecycle steps.
     */
    Application app;
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive one test's application; each test starts as a fresh process would.
        for (String name : new String[]{"devicesInfo", "currentLocation", "currentVideoKey", "mReportError", "sp", "format"}) {
            // Statics holding references go back to null. setStatic throws NoSuchFieldException if
            // GameAction has no field of one of these names, which fails every test.
            setStatic(GameAction.class, name, null);
        }
        for (String name : new String[]{"clickTime", "videoCloseTime", "mReportErrorTime"}) {
            // 0L boxes to Long, which suits long fields; Field.set would reject it for an int
            // field with IllegalArgumentException.
            setStatic(GameAction.class, name, 0L);
        }
        // A plain 0 boxes to Integer, matching an int field.
        setStatic(GameAction.class, "adclickTime", 0);
        // videostatus is reachable without reflection, so it is reset directly.
        GameAction.videostatus = 0;
        setStatic(SplashUtil.class, "game_splah", null);
        // Without this, logged() and countLogged() could match entries written during an earlier
        // test.
        ShadowLog.clear();
        // Set before launch(), so the activity reads this id at creation; a test can overwrite it
        // before calling launch().
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    void launch() {
        // Granting before setup() means the activity finds every permission held and has no
        // request left pending.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // setup() runs create, start, post-create, resume and visible in order.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the tasks the activity posted to the main looper during start-up, so their log
        // lines exist before the test checks them.
        idle();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared by this exact class, not inherited ones; the
        // null owner in set works only because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Object getField(Object owner, String name) throws Exception {
        // Looks the field up on the owner's runtime class, so a field declared by a superclass is
        // not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how a disconnected device looks to getActiveNetworkInfo();
        // connected gives a Wi-Fi network in the CONNECTED state.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        // Runs only tasks already due and leaves the clock where it is, so delayed posts stay
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock ahead by millis and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static boolean logged(String tag, String msg) {
        return countLogged(tag, msg) > 0;
    }

    static boolean loggedStart(String tag, String start) {
        // Matches by prefix, so a start such as onEvent(yushu catches any event of that family.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts exact message matches for one tag, used where a call must have happened a set number
     * of times.
     */
    static int countLogged(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rows of a table of what the analytics package keeps to send, whose column holds value. The
     * package keeps payloads as plain text only while it can't make its key from the android id,
     * which takes 9 characters or more: the tests' a1b2c3 is shorter.
     */
    static int analyticsRows(String table, String column, String value) {
        // Fixed path of the app's private database under Robolectric; if no file exists nothing
        // was stored, so the count is 0 without opening anything.
        File file = new File("/data/data/com.game.m/databases/ua.db");
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // table and column go into the SQL text as given, while value is bound as a parameter; the
        // % on both sides makes LIKE match value anywhere in the column.
        try (Cursor cursor = db.rawQuery("select count(*) from " + table + " where " + column + " like ?",
                new String[]{"%" + value + "%"})) {
            // count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds
            // the count.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // try-with-resources closes the cursor first; this finally then closes the database,
            // also when the query throws.
            db.close();
        }
    }
}
