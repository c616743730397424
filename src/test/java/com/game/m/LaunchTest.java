/*
 * Checks AppActivity's start-up: the game surface becomes the content view, GameAction keeps the
 * activity, the digits of the android id pick which yushu event is sent, and the location lookup
 * starts. It also shows that start-up is held back while a requested location permission is denied
 * and resumes once both are granted.
 */
package com.game.m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsTheGameAndStarts() {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the game's GL surface.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity, GameAction.app);
        // "a1b2c3" keeps 123, 123 % 6 = 3: yushu4.
        assertTrue(logged("GameAction", "onEvent(yushu4)"));
        assertTrue(logged("LYClickManager", "onEvent(yushu4)"));
        assertTrue(logged("GpsUtil", "getLocation(): requesting an update from gps"));
    }

    @Test
    public void anIdWithoutDigitsSendsNoYushuButStillAsksForTheLocation() {
        // An id with no digits, set before launch() so the activity reads it at creation.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdef");
        launch();
        assertFalse(loggedStart("GameAction", "onEvent(yushu"));
        assertTrue(logged("GpsUtil", "getLocation(): requesting an update from gps"));
    }

    @Test
    public void startWaitsUntilEveryAskedPermissionIsGranted() {
        // Every permission except the two location ones, so the activity has to ask for those.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.FOREGROUND_SERVICE);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 108 is the code AppActivity's request carries; the answers below must use the same code.
        assertEquals(108, request.requestCode);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(asked, request.requestedPermissions);
        assertFalse(logged("GameAction", "onEvent(yushu4)"));

        // One grant and one denial do not start the game: the yushu event stays absent.
        activity.onRequestPermissionsResult(108, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(logged("GameAction", "onEvent(yushu4)"));

        // The app's permission state is updated along with the result array, as on a device after
        // the user allows both.
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(108, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(logged("GameAction", "onEvent(yushu4)"));
        assertTrue(logged("GpsUtil", "getLocation(): requesting an update from gps"));
    }
}
