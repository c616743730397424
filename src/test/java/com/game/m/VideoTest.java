/*
 * Covers the rewarded and full-screen video paths of GameAction: placement setup from
 * advertiseInfo, a rewarded play with its progress dialog, counters, script callback and a
 * 3-second guard against repeats, failures for an empty location, a missing key and no network,
 * and the full-screen listener's show, skip and load-error results. checkVideoStatus reports the
 * state: 1 while loading, 2 after a play, -1 after a failure, -2 after a skip, and a second read
 * after a finished play gives 0.
 */
package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.game.m.pop.PopWindowUtil;
import com.game.m.util.AdUtils;
import com.game.m.util.FullScreenVideoListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTestBase {
    /**
     * Each placement is logged as yg-video- followed by its lower-case name with underscores
     * turned into hyphens, e.g. EVENTGIFT_1 becomes yg-video-eventgift-1.
     */
    static final String[] PLACEMENTS = {"OFFLINEDOUBLE", "CIONEXCHANGE", "MIXUP", "GIFT", "COMMONTURNTABLE", "SPEED", "SIGN",
            "SHOP", "TASKVIDEO", "MIXPRESERVE", "EVENTGIFT_1", "EVENTGIFT_2", "UNLOCKAWARD", "SPECIALTURNTABLE"};

    @Test
    public void advertiseInfoInitialisesEveryPlacementWithItsKey() {
        launch();
        // The test checks only that every placement logs its init for this argument.
        GameAction.advertiseInfo("x");
        for (String placement : PLACEMENTS) {
            assertTrue(placement, logged("AdViewRewardVideo", "init(yg-video-" + placement.toLowerCase().replace('_', '-') + ")"));
        }
    }

    @Test
    public void showVideoPlaysCountsAndCallsBack() {
        launch();
        GameAction.showVideo("gift");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof PopWindowUtil.PopWindow);
        assertTrue(progress.isShowing());
        // Before idle() the request is still pending, so the status is 1 and the dialog shows.
        assertEquals(1, GameAction.checkVideoStatus());
        idle();
        assertFalse(progress.isShowing());
        assertTrue(logged("AdViewRewardVideo", "requestAd(yg-video-gift)"));
        assertEquals(1, GameAction.getVideoPlayTimes("gift"));
        // After one gift play the per-location count is 1 while the overall count is 2.
        assertEquals(2, GameAction.getVideoPlayTimes());
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", "evalString(cc.video_callback(true))"));
        assertEquals(2, GameAction.checkVideoStatus());
        // Reading the status after a finished play resets it, so the next read is 0.
        assertEquals(0, GameAction.checkVideoStatus());
        assertEquals(1, GameAction.getAdClickTimes());
        // The ad-click count likewise drops to 0 after being read once.
        assertEquals(0, GameAction.getAdClickTimes());

        // Within 3 s a second call does nothing.
        GameAction.showVideo("gift");
        idle();
        // idle() does not move the clock, so the second call still falls inside the guard and
        // makes no second request.
        assertEquals(1, countLogged("AdViewRewardVideo", "requestAd(yg-video-gift)"));
        assertEquals(1, GameAction.getVideoPlayTimes("gift"));
    }

    @Test
    public void showVideoFailsWithoutNetworkAndKeyAndIgnoresAnEmptyLocation() throws Exception {
        launch();
        // An empty location returns before anything else: no event is sent and clickTime stays 0.
        GameAction.showVideo("");
        idle();
        assertFalse(logged("GameAction", "onEvent(chufajilishipin)"));
        assertEquals(0L, getStatic(GameAction.class, "clickTime"));

        // A location with no key shows a toast and closes the progress dialog.
        GameAction.showVideo("nokey");
        idle();
        assertEquals("广告KEY为NULL", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clears the repeat guard left by the earlier call so this call runs.
        setStatic(GameAction.class, "clickTime", 0L);
        setNetwork(false);
        GameAction.showVideo("gift");
        idle();
        // Without network the play fails before any ad request: status -1 and the script gets
        // false.
        assertEquals(-1, GameAction.checkVideoStatus());
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", "evalString(cc.video_callback(false))"));
        assertFalse(logged("AdViewRewardVideo", "requestAd(yg-video-gift)"));
    }

    @Test
    public void fullScreenVideoPlaysOneOfTheTwoKeys() {
        launch();
        GameAction.showFullScreenVideo("level");
        idle();
        // setUpApp nulls currentVideoKey, so any value here comes from this call.
        String key = GameAction.currentVideoKey;
        // The key is one of two values, so the test accepts either.
        assertTrue(key, key.equals("tt-fullscreen-1") || key.equals("tt-fullscreen-2"));
        assertTrue(logged("GameAction", "showFullScreenVideo():onAdShow(" + key + ")"));
        assertEquals(1, GameAction.getVideoPlayTimes("level"));
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", "evalString(cc.video_callback(true))"));
        assertEquals(2, GameAction.checkVideoStatus());
    }

    @Test
    public void fullScreenSkipIsMinusTwoAndALoadErrorIsAFailedPlay() throws Exception {
        launch();
        // The listener is read from GameAction's private static after launch and called directly
        // to stand in for a skip.
        FullScreenVideoListener listener = (FullScreenVideoListener) getStatic(GameAction.class, "fullScreenVideoListener");
        listener.onSkippedVideo("tt-fullscreen-1");
        idle();
        // A skip reports -2, yet the script callback still gets true.
        assertEquals(-2, GameAction.checkVideoStatus());
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", "evalString(cc.video_callback(true))"));

        // An empty key makes the load fail, which the listener turns into a failed play with
        // status -1 and a false callback.
        AdUtils.loadFullScreenVideo(activity, "", listener);
        idle();
        assertEquals(-1, GameAction.checkVideoStatus());
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", "evalString(cc.video_callback(false))"));
    }
}
