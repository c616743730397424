/*
 * Robolectric tests of the ads as the game triggers them through GameAction: the banner, the
 * placed big-image ad, the splash that a return to the app may bring up, and SplashActivity
 * itself. Each test launches the main activity and drives the looper with idle or idleFor. It then
 * checks views, stored preferences, started activities and log lines.
 */
package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.game.m.util.DeviceUtils;
import com.game.m.util.SharedPreferencesUtil;
import com.game.m.util.SplashUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdsTest extends AppTestBase {

    @Test
    public void bannerIsRequestedOnceAndShownOrHidden() {
        launch();
        GameAction.showBanner();
        idle();
        // The banner view is visible at once, but its ad view is added only after 300 ms of looper
        // time.
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());
        assertEquals(0, activity.adViewLayout.getChildCount());
        idleFor(300);
        assertEquals(1, activity.adViewLayout.getChildCount());
        // The first event is logged once the ad view is in place, and the second on its click.
        assertTrue(logged("GameAction", "onEvent(bannerbaoguang)"));
        activity.adViewLayout.getChildAt(0).performClick();
        idle();
        assertTrue(logged("GameAction", "onEvent(bannerdianji)"));

        GameAction.hideBanner();
        idle();
        assertEquals(View.GONE, activity.bannerView.getVisibility());
        // A second show after hide makes the same view visible again. onAdReady is logged once, so
        // the ad was requested only the first time.
        GameAction.showBanner();
        idleFor(300);
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());
        assertEquals(1, countLogged("GameAction", "onAdReady(yg-banner)"));
    }

    @Test
    public void bigImageAdIsPlacedShownClickedAndClosed() {
        launch();
        GameAction.showBigImageAd("wanliudatu", 400, 0, 0, 0, 720, 1280);
        idle();
        FrameLayout container = activity.bigImageContainer;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Expected top margin: the 400 of a 1280-high design scaled to the screen height, plus
        // half the navigation bar. On a 1920-pixel screen with no bar, that is 600.
        int top = (int) (400f / 1280 * metrics.heightPixels) + DeviceUtils.getNavigationBarHeight(activity) / 2;
        assertEquals(top, ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(logged("GameAction", "onEvent(wanliudatuzhanshi)"));
        container.performClick();
        idle();
        assertTrue(logged("GameAction", "onEvent(wanliudatudianji)"));
        // A click on the ad sets SELF_ACTIVITY_FLAG in the splash preferences.
        assertTrue(SplashUtil.getGame_splah(app).getBoolean(SplashUtil.SELF_ACTIVITY_FLAG, false));

        // A key with no ad leaves the container empty.
        GameAction.showBigImageAd("nokey", 400, 0, 0, 0, 720, 1280);
        idle();
        assertEquals(0, container.getChildCount());
        GameAction.showBigImageAd("wanliudatu", 400, 0, 0, 0, 720, 1280);
        // Closing before the looper runs leaves the container empty and hidden.
        GameAction.closeBigImageAd();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Simulates leaving the app and coming back to the same activity.
     */
    private void comeBack() {
        controller.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void returningFromOutsideStepsTheSplashUntilItShows() {
        launch();
        SharedPreferences prefs = SplashUtil.getGame_splah(app);
        comeBack();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The first return sets today's key to false and starts nothing.
        assertFalse(prefs.getBoolean(today, true));
        assertNull(shadowOf(app).getNextStartedActivity());

        comeBack();
        int progress = prefs.getInt("SPLASH_PRO", 0);
        // The next return moves SPLASH_PRO into the range 20 to 39, still without a splash.
        assertTrue(String.valueOf(progress), progress >= 20 && progress < 40);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the full-screen weight at 0 and progress at 99, a return resets progress to 0 and
        // starts SplashActivity.
        SharedPreferencesUtil.saveData(app, "SPLASH_FULL_WEIGHT", 0);
        prefs.edit().putInt("SPLASH_PRO", 99).apply();
        comeBack();
        assertEquals(0, prefs.getInt("SPLASH_PRO", -1));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("GameAction", "onEvent(kpdatuguanggao)"));

        // Back from the app's own splash: the flag is cleared and nothing shows.
        comeBack();
        assertFalse(prefs.getBoolean(SplashUtil.SELF_ACTIVITY_FLAG, true));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the weights reversed, a return at 99 takes the full-screen video path instead,
        // which logs two events.
        SharedPreferencesUtil.saveData(app, "SPLASH_FULL_WEIGHT", 1);
        SharedPreferencesUtil.saveData(app, "SPLASH_NORMAL_WEIGHT", 0);
        prefs.edit().putInt("SPLASH_PRO", 99).apply();
        comeBack();
        assertTrue(logged("GameAction", "onEvent(chufakaipingqpsp)"));
        assertTrue(logged("GameAction", "onEvent(qpsp_bfcg)"));
    }

    @Test
    public void returningFromTheWebPageShowsNoSplash() {
        launch();
        SharedPreferences prefs = SplashUtil.getGame_splah(app);
        // Sets up the state in which the previous test's return started the splash.
        prefs.edit().putBoolean(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()), false)
                .putInt("SPLASH_PRO", 99).apply();
        GameAction.clickFloat("https://example.com/");
        idle();
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        comeBack();
        // Coming back from the web page clears the flag and leaves the progress untouched.
        assertFalse(prefs.getBoolean(SplashUtil.SELF_ACTIVITY_FLAG, true));
        assertEquals(99, prefs.getInt("SPLASH_PRO", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashActivityShowsTheAdAndFinishesOnCloseClickOrFailure() {
        launch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The splash ad is placed in the container, and the activity finishes after 3000 ms.
        assertEquals(1, splash.splashContainer.getChildCount());
        assertFalse(splash.isFinishing());
        idleFor(3000);
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        ((FrameLayout) splash.splashContainer.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertTrue(logged("GameAction", "onEvent(kpdtggclick)"));

        // Without the splash key in the meta-data, nothing is placed and the activity finishes at
        // once.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("YUNGAO_SPLASH_KEY");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(0, splash.splashContainer.getChildCount());
        assertTrue(splash.isFinishing());
    }
}
