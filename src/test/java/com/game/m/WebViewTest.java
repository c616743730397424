/*
 * Drives WebViewActivity, the in-app browser GameAction opens, through page loading, title and
 * progress display, the back and close buttons, the empty and no-network states with retry, link
 * routing, SSL errors and the methods it offers the page for events, video, music and a key.
 * open() builds the activity from an intent and drains the main looper; opened() launches the
 * game, asks GameAction for a page and returns the intent that was started, so most tests open the
 * page as the game would. The WebView is Robolectric's shadow, so the tests call its chrome and
 * view clients directly in place of a real page's progress, title and navigation.
 */
package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.m.util.ParamUtil;
import com.game.m.util.SplashUtil;
import com.game.m.util.widget.MultipleStatusView;
import com.game.m.util.widget.NumberProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class WebViewTest extends AppTestBase {
    static final String URL = "https://example.com/page";

    /**
     * setup() runs the whole start-up; idle() then runs what the page posted during it.
     */
    private ActivityController<WebViewActivity> open(Intent intent) {
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        idle();
        return page;
    }

    /**
     * Returns the started intent without opening it, so a test can change state such as the
     * network before the page is created.
     */
    private Intent opened(String url) {
        launch();
        GameAction.getUrl(url);
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clickFloatOpensThePageWithTitleProgressBackAndClose() {
        launch();
        GameAction.clickFloat(URL);
        idle();
        // clickFloat sets this flag in the shared preferences before the page opens.
        assertTrue(SplashUtil.getGame_splah(app).getBoolean(SplashUtil.SELF_ACTIVITY_FLAG, false));
        ActivityController<WebViewActivity> page = open(shadowOf(app).getNextStartedActivity());
        WebViewActivity web = page.get();
        WebView webView = web.findViewById(R.id.web_view);
        // The page loads the URL passed in through GameAction.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        NumberProgressBar bar = web.findViewById(R.id.progressbar);
        // Progress 40 shows on the bar; at 100 the bar is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("Page title", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // Back steps back in history while the WebView can, and finishes the page once it can't.
        shadowOf(webView).setCanGoBack(true);
        web.findViewById(R.id.im_item_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        web.findViewById(R.id.im_item_back).performClick();
        assertTrue(web.isFinishing());

        // A title given in the intent wins over the title the page reports.
        web = open(new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.URL, URL)
                .putExtra(WebViewActivity.WEB_TITLE, "Given")).get();
        webView = web.findViewById(R.id.web_view);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("Given", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The close button finishes the page regardless of history.
        web.findViewById(R.id.im_item_finish).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void closingThePageCallsTheScriptBack() {
        ActivityController<WebViewActivity> page = open(opened(URL));
        // The callback is checked only after closePage, the lifecycle down to destroy and a looper
        // drain have all run.
        page.get().closePage();
        page.pause().stop().destroy();
        idle();
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", "evalString(cc.webview_callback())"));
    }

    @Test
    public void noNetworkAndNoUrlShowTheirStatesAndRetryLoads() {
        Intent intent = opened(URL);
        // The network is off before the page is created, so the URL is never loaded and the
        // no-network state shows instead.
        setNetwork(false);
        WebViewActivity web = open(intent).get();
        WebView webView = web.findViewById(R.id.web_view);
        MultipleStatusView status = web.findViewById(R.id.main_multiplestatusview);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        // Child 1 of the status view is the state layout: its child 0 holds the message and child
        // 1 the retry control.
        ViewGroup state = (ViewGroup) status.getChildAt(1);
        assertEquals(app.getString(R.string.status_no_network), ((TextView) state.getChildAt(0)).getText().toString());

        setNetwork(true);
        // With the network back, retry loads the same URL.
        state.getChildAt(1).performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Full progress removes the state layout, leaving only the WebView in the status view, and
        // shows it again.
        assertEquals(1, status.getChildCount());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // An intent with no URL shows the empty state instead.
        web = open(new Intent(app, WebViewActivity.class)).get();
        status = web.findViewById(R.id.main_multiplestatusview);
        state = (ViewGroup) status.getChildAt(1);
        assertEquals(app.getString(R.string.status_empty), ((TextView) state.getChildAt(0)).getText().toString());
    }

    @Test
    public void otherSchemesOpenOutsideAndSslErrorsCancel() {
        WebViewActivity web = open(opened(URL)).get();
        WebView webView = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The http link stays in the WebView and starts nothing; the https link to another host
        // and the market link are each handed to an outside activity with the link as data.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/next"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example.org/"));
        assertEquals("https://other.example.org/", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=x", view.getDataString());

        final boolean[] cancelled = {false};
        // A handler that only records cancel(); the check below requires the client to call it on
        // any SSL error.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void pageBridgeGivesDeviceEventsVideoMusicAndKey() throws Exception {
        WebViewActivity web = open(opened(URL)).get();
        // getKbb returns the same parameters ParamUtil builds for the app.
        assertEquals(ParamUtil.getParem(app), web.getKbb());
        web.onEvent("pageevent");
        assertTrue(logged("LYClickManager", "onEvent(pageevent)"));
        assertEquals("A2SKPRqsvZv", web.getKey());

        // The page's video has its own placement, status and clickTime statics, separate from
        // GameAction's.
        web.showVideo();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, WebViewActivity.checkVideoStatus());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(logged("AdViewRewardVideo", "requestAd(yg-video-teshulunpankaiqi)"));
        assertEquals(2, WebViewActivity.checkVideoStatus());

        // Clears the repeat guard, then removes the placement's key from the manifest meta-data so
        // the next call finds no key.
        setStatic(WebViewActivity.class, "clickTime", 0L);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("YUNGAO_VIDEO_KEY_TESHULUNPANKAIQI");
        web.showVideo();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, WebViewActivity.checkVideoStatus());

        setStatic(WebViewActivity.class, "clickTime", 0L);
        setNetwork(false);
        web.showVideo();
        // Without network the status is -1 even before the looper runs.
        assertEquals(-1, WebViewActivity.checkVideoStatus());

        // The host's media decoder: the tone in assets/roulette.mp3 lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // playMusic creates the player and starts it.
        web.playMusic();
        MediaPlayer player = (MediaPlayer) getField(web, "player");
        assertTrue(player.isPlaying());
        player.pause();
        // A paused player is resumed, not replaced: the same object starts playing again.
        web.playMusic();
        assertTrue(player.isPlaying());
        web.stopMusic();
        // stopMusic ends playback and clears the field.
        assertNull(getField(web, "player"));
    }
}
