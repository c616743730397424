/*
 * Hosts the Cocos2d-x game screen and connects it to analytics, runtime permissions, a progress
 * popup and two ad areas. onCreate starts the SDK wrapper and analytics and publishes the activity
 * through GameAction.app. It runs start() right away if the permission check passes, and otherwise
 * leaves it to onRequestPermissionsResult. The banner and big-image containers are built lazily as
 * children of the window's content frame, then shown or hidden by public methods. Every lifecycle
 * callback is passed on to SDKWrapper, and onRestart reads a preference flag to decide whether the
 * splash is shown again.
 */
package com.game.m;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.game.m.pop.PopWindowUtil;
import com.game.m.pop.holder.ProgressWindowHolder;
import com.game.m.util.AdUtils;
import com.game.m.util.DeviceUtils;
import com.game.m.util.GpsUtil;
import com.game.m.util.PermissionUtils;
import com.game.m.util.SplashUtil;
import com.ly.statistics.LYClickManager;
import com.umeng.analytics.game.UMGameAgent;
import com.yungao.jhsdk.interfaces.AdViewBannerListener;
import com.yungao.jhsdk.manager.AdViewBannerManager;
import com.yungao.jhsdk.model.natives.NativeAdModel;
import com.yungao.jhsdk.utils.ScreenUtils;
import com.yungao.jhsdk.view.AdViewLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private static final String SCT = "YOUR_SCT_SECRET";
    private static final String AGENT_NAME = "XXL-AGENT";

    private static final String BASE_URL = "http://api.game.example";
    private static final String BASE_URL_DEBUG = "http://api.dev.game.example";

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that first
     * initialises this class; showBanner's delayed ad request runs on that thread.
     */
    protected static final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        UMGameAgent.init(this);

        // Static link that lets GameAction reach this activity; onDestroy sets it back to null.
        GameAction.app = this;


        // Preference file that onRestart reads and resets for the self-activity flag; it must be
        // assigned here before any restart can happen.
        game_splah = getSharedPreferences("game_splah",MODE_PRIVATE);
        // Request code 108; when the check returns false, start() is not run here and only
        // onRequestPermissionsResult can trigger it.
        if (PermissionUtils.checkAndApplyAllPermission(this, 108)) {
            start();
        }
    }

    /**
     * Puts the device in one of six groups by the digits of its Android ID, reports the group as
     * an event, then asks GpsUtil for the location.
     */
    private void start() {
        try {
            String androidId = DeviceUtils.getAndroidId(this);
            // Only digits are kept, e.g. "9a3f17" becomes "9317", and 9317 % 6 = 5 selects
            // "yushu6". An ID with no digits, or a digit run beyond long range, makes parseLong
            // throw; the catch then skips the event.
            androidId = androidId.replaceAll("[^\\d]+","");
            // The digit string can never parse negative, so the remainder is always 0 to 5 and one
            // case always matches.
            long number = Long.parseLong(androidId)%6;
            switch ((int)number){
                case 0:
                    GameAction.onEvent("yushu1");
                    break;
                case 1:
                    GameAction.onEvent("yushu2");
                    break;
                case 2:
                    GameAction.onEvent("yushu3");
                    break;
                case 3:
                    GameAction.onEvent("yushu4");
                    break;
                case 4:
                    GameAction.onEvent("yushu5");
                    break;
                case 5:
                    GameAction.onEvent("yushu6");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the location request runs even when no group event was sent.
        GpsUtil.getLocation(this.getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            start();
        }
    }

    /**
     * Builder of the open progress popup; dimissProgressDialog closes it through this field, and
     * each showProgressDialog call replaces it.
     */
    private PopWindowUtil.Builder builder;
    public void showProgressDialog() {
        try {
            builder = new PopWindowUtil.Builder(this);
            Map<String, Object> objectMap = new HashMap<>();
            // Passed to ProgressWindowHolder as its options map.
            objectMap.put("hidecancel", true);
            ProgressWindowHolder progressWindowHolder = new ProgressWindowHolder(this.getApplicationContext(), objectMap, null);
            // The popup cannot be cancelled by the user, covers the screen, and opens without
            // animation, so only dimissProgressDialog removes it.
            PopWindowUtil.PopWindow popWindow = builder.setCancelable(false).setCover(true).setHasOpenAnim(false).create(progressWindowHolder);
            progressWindowHolder.startAction();
            // Shown by queuing it in the PopWindowUtil singleton rather than directly.
            PopWindowUtil.getInstance().insertPop(popWindow);
        } catch (Exception e) {
        }
    }

    public void dimissProgressDialog() {
        try {
            if (builder != null) {
                // Clearing the field after closing makes a second dismiss call do nothing.
                builder.closeWindow();
                builder = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重写父类的onCreateView方法，将GLSurfaceView设置到SDKWrapper中
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer, in the
        // argument order red, green, blue, alpha, depth, stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }



    /////////////////////////////////////////////banner////////////////////////////////////////////////
    FrameLayout contentView;
    /**
     * Bottom-anchored frame that holds the banner ad layout; showBanner and hideBanner switch only
     * its visibility.
     */
    FrameLayout bannerView;
    FrameLayout bigImageContainer;
    LinearLayout bigImageAdView;
    AdViewLayout adViewLayout;
    /**
     * Set on the first delayed run of showBanner, so each activity instance requests a banner ad
     * at most once; later calls only make it visible.
     */
    boolean isRequestBanner;
    /**
     * hideBigImage clears this, and showBigImage sets it again before checking it.
     */
    private boolean isShowBigImaAd=true;
    /**
     * Builds the banner frame and its ad layout on first use; the null checks make repeated calls
     * add nothing.
     */
    private void initBanner() {
        if (contentView == null) {
            contentView = findViewById(android.R.id.content);
        }
        if (bannerView == null) {
            bannerView = new FrameLayout(this);
            bannerView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            // Added hidden, full width and wrapping its content, at the bottom of the content
            // frame, so it overlays the game view.
            contentView.addView(bannerView, layoutParams);


        }

        if (adViewLayout == null) {
            // The ad layout is fetched for GameAction's banner key; the later requestAd call uses
            // the same key.
            adViewLayout = AdViewBannerManager.getInstance(this).getAdViewLayout(getApplicationContext(), GameAction.getBannerKey());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerView.addView(adViewLayout, layoutParams);
        }
    }



    /**
     * The container becomes visible at once, while the ad request is posted 300 ms later on the
     * shared handler.
     */
    public void showBanner() {
        initBanner();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRequestBanner) {
                    isRequestBanner = true;
                    AdViewBannerListener adViewBannerListener = new AdViewBannerListener() {
                        @Override
                        public void onAdClick(String adClickId) {
                            Log.i("GameAction", "onAdClick(" + adClickId + ")");
                            // Click and display callbacks each report an analytics event; the
                            // other callbacks only log.
                            GameAction.onEvent("bannerdianji");
                        }

                        @Override
                        public void onAdDisplay(String adDisplayId) {
                            Log.i("GameAction", "onAdDisplay(" + adDisplayId + ")");
                            Log.i("GameAction", "screenHeight(" + ScreenUtils.getScreenHeight(AppActivity.this) + ")");
                            Log.i("GameAction", "screenDensity(" + ScreenUtils.getScreenDensity(AppActivity.this) + ")");
                            Log.i("GameAction", "height:" + bannerView.getHeight());
                            GameAction.onEvent("bannerbaoguang");
                        }

                        @Override
                        public void onAdClose(String adCloseId) {
                            Log.i("GameAction", "onAdClose(" + adCloseId + ")");
                        }

                        @Override
                        public void onAdFailed(String adFailedId) {
                            Log.i("GameAction", "onAdFailed(" + adFailedId + ")");
                        }

                        @Override
                        public void onAdReady(String adReadyId) {
                            Log.i("GameAction", "onAdReady(" + adReadyId + ")");
                        }
                    };
                    AdViewBannerManager.getInstance(getApplicationContext()).requestAd(AppActivity.this, GameAction.getBannerKey(), adViewBannerListener);
                }
            }
        }, 300);
        bannerView.setVisibility(View.VISIBLE);
    }


    public void hideBanner() {
        initBanner();
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Takes a position in a width × height design space and scales it to screen pixels. For
     * example, y=400 with height=1280 on a 2400-pixel-tall screen gives topMargin = 400/1280*2400
     * = 750.
     */
    public void showBigImage (int y, int x,int width,int height,String type) {
        if (contentView == null) {
            contentView = findViewById(android.R.id.content);
        }

        // Full-screen container created hidden on first use and reused after that.
        if (bigImageContainer == null) {
            bigImageContainer = new FrameLayout(this);
            bigImageContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.addView(bigImageContainer, layoutParams);
        }

        isShowBigImaAd=true;
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int  screenWidth = displayMetrics.widthPixels;
        int  screenHeight = displayMetrics.heightPixels;
        FrameLayout.LayoutParams bigImageContainerLayout = (FrameLayout.LayoutParams) bigImageContainer.getLayoutParams();
        // The float cast comes before the division, or integer division would round most positions
        // down to zero.
        int topMargin = (int) ((float) y/height*screenHeight);
        int leftMargin=(int) ((float) x/width*screenWidth);
        String event_zhanshi="";
        String event_dianji="";
        Log.i("GameAction", "showBigImage(" + topMargin + "," + leftMargin + ")");

        // integer ratio of the design height to width
        if (height/width<2){
            // Adds half the navigation bar height when the integer ratio is below 2, e.g. 1280/720
            // = 1 shifts and 1600/720 = 2 does not. A width of 0 throws ArithmeticException here,
            // outside any try.
            topMargin = topMargin + DeviceUtils.getNavigationBarHeight(this)/2;
        }


        // Matching ignores case because type is upper-cased with Locale.ROOT. An empty or unknown
        // type leaves both event names as empty strings, which are still passed to
        // GameAction.onEvent.
        if (!TextUtils.isEmpty(type)){
            // The upper-cased value is also what getBigImageKey receives below.
            type = type.toUpperCase(Locale.ROOT);
            if (TextUtils.equals(type, "WANLIUDATU")) {
                event_zhanshi =  "wanliudatuzhanshi";
                event_dianji = "wanliudatudianji";
            }else if (TextUtils.equals(type, "PIAOFUBXDATU")) {
                event_zhanshi =  "piaofubxdatuzhanshi";
                event_dianji = "piaofubxdatudianji";
            }else if (TextUtils.equals(type, "PIAOFULQDATU")) {
                event_zhanshi =  "piaofulqdatuzhanshi";
                event_dianji = "piaofulqdatudianji";
            }else if (TextUtils.equals(type, "DABAODAOJUDATU")) {
                event_zhanshi =  "dabaodaojudatuzhanshi";
                event_dianji = "dabaodaojudatudianji";
            }else if (TextUtils.equals(type, "DABAODAOJULQDATU")) {
                event_zhanshi =  "dabaodaojulqdatuzhanshi";
                event_dianji = "dabaodaojulqdatudianji";
            }else if (TextUtils.equals(type, "BEIDONGJLLQDATU")) {
                event_zhanshi =  "beidongjllqdatuzhanshi";
                event_dianji = "beidongjllqdatudianji";
            }
        }

        // Changes the container's own params object; the change takes effect when setLayoutParams
        // below requests a relayout.
        bigImageContainerLayout.topMargin = topMargin;

        if (isShowBigImaAd) {
            try {
                // Old ad views are cleared before each fetch, so only one ad is ever attached.
                bigImageContainer.removeAllViews();
                NativeAdModel bigImgAd = AdUtils.getBigImgAd(this, GameAction.getBigImageKey(type));
                // With no ad available, the method returns before the visibility change and the
                // display event, and the container stays empty.
                if (bigImgAd == null) {
                    return;
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity=Gravity.CENTER_HORIZONTAL;

                // A view is attached only when the mark is not "gdt" and the origin is a
                // TTNativeExpressAd. Otherwise the empty container is still made visible and the
                // display event still fires.
                if (!TextUtils.equals("gdt", bigImgAd.getAdModel().getMark())
                        && bigImgAd.getOrigin() instanceof TTNativeExpressAd) {
                    bigImageContainerLayout.leftMargin = 0;
                    bigImageContainerLayout.rightMargin = 0;
                    bigImageContainer.setLayoutParams(bigImageContainerLayout);
                    View expressAdView = ((TTNativeExpressAd) bigImgAd.getOrigin()).getExpressAdView();
                    bigImageContainer.addView(expressAdView,layoutParams);

                }
                bigImageContainer.setVisibility(View.VISIBLE);
                // Final copy so the anonymous listener can capture the click event name.
                final String clickEvent = event_dianji;
                bigImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("GameAction", "on bigImageContainer click");

                        // Sets the "SELF_ACTIVITY" flag in SplashUtil's preferences before the
                        // click event is logged.
                        SplashUtil.getGame_splah(MyApp.getApp()).edit().putBoolean("SELF_ACTIVITY",true).apply();
                        GameAction.onEvent(clickEvent);
                    }
                });
                GameAction.onEvent(event_zhanshi);
            }catch (Exception e){}
        }
    }


    /**
     * Clears the flag first, then returns early if no container has been built yet.
     */
    public void hideBigImage() {
        isShowBigImaAd=false;
        if (bigImageContainer == null) {
            return;
        }
        bigImageContainer.removeAllViews();
        bigImageContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause, so the two must stay paired.
        UMGameAgent.onResume(this);
        LYClickManager.onPageStart();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
        LYClickManager.onPageEnd();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // All teardown is inside one try, so an exception in super or any SDK call silently skips
        // the remaining steps.
        try {
            super.onDestroy();
            // Clearing these statics stops GameAction from holding the destroyed activity and its
            // state.
            GameAction.app = null;
            GameAction.sp = null;
            GameAction.format = null;
            SDKWrapper.getInstance().onDestroy();
            LYClickManager.exitApp();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        // Back from the app's own screen or ad: clear the flag; back from outside: the splash.
        if (game_splah.getBoolean(SplashUtil.SELF_ACTIVITY_FLAG, false)) {
            // Resetting the flag means only one return skips the splash; the next restart shows it
            // unless the flag is set again.
            game_splah.edit().putBoolean(SplashUtil.SELF_ACTIVITY_FLAG, false).apply();
        } else {
            SplashUtil.showSplash(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // The wrapper is told before the default handling, which may finish the activity.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here and in the state and start callbacks below, the wrapper is notified before super
        // runs.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }
    /**
     * Assigned in onCreate and read in onRestart.
     */
    SharedPreferences game_splah;
}
