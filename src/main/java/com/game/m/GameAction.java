/*
 * Connects the game's JavaScript layer to Android. It reads per-placement ad keys from the
 * application's manifest metadata, requests and shows rewarded and full-screen video ads, sends
 * analytics events, and opens web pages or app downloads. A show call passes a time throttle and
 * stores currentLocation and currentVideoKey. It then sets videostatus to 1 on the UI thread and
 * hands a shared listener to the ad SDK. That listener updates videostatus and the per-day
 * counters in the "video_times" preferences, and calls cc.video_callback on the GL thread; the
 * script side can also poll checkVideoStatus. Most methods do nothing while app is null.
 */
package com.game.m;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.m.util.AdUtils;
import com.game.m.util.AliYunLogUtil;
import com.game.m.util.FullScreenVideoListener;
import com.game.m.util.NetworkUtils;
import com.game.m.util.ParamUtil;
import com.game.m.util.SharedPreferencesUtil;
import com.game.m.util.SplashUtil;
import com.game.m.util.ToastUtils;
import com.game.m.util.download.ApkDownloadUtil;
import com.ly.statistics.LYClickManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.yungao.jhsdk.SDKConfiguration;
import com.yungao.jhsdk.interfaces.AdViewRewardVideoListener;
import com.yungao.jhsdk.manager.AdViewRewardVideoManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GameAction {

    public static final String TAG = "GameAction";
    /**
     * Never assigned in this class; every ad, dialog and UI step goes through it, and most entry
     * points check it for null before posting work to its UI thread.
     */
    public static AppActivity app;
    // 1 播放 2 播放完成 -1 播放失败
    public static volatile int videostatus = 0;
    /**
     * Epoch milliseconds of the last show call that passed the throttle. showVideo (3000 ms
     * window) and showFullScreenVideo (2000 ms window) share it, so a call of either kind blocks
     * the other: a rewarded call at 10000 drops a full-screen call at 11500.
     */
    private static long clickTime = 0;
    //记录广告视频关闭的时间
    private static long videoCloseTime = 0;

    /**
     * Filled lazily by getDevicesInfo and kept for later calls.
     */
    private static String devicesInfo;
    //视频播放相关
    private static int getVideoKeyTimes = 0;
    /**
     * Cached by getFullScreenKey; a key that reads empty or null is read again on the next call.
     */
    private static String fullKey1, fullKey2;
    /**
     * Assigned when a show call passes the throttle. The play counters in the
     * listeners use whatever value it holds when the ad arrives.
     */
    private static String currentLocation;
    /**
     * Key the listeners pass to showRewardVideo when a load finishes; each show call overwrites
     * it.
     */
    public static String currentVideoKey;
    /**
     * Counts ad loads since the last getAdClickTimes call, which reads and resets it.
     */
    private static int adclickTime = 0;//广告点击次数

    private static boolean phaseTwo = false;
    private static int level;

    /**
     * Last error text reprotError posted and when it posted it, used to suppress repeats within 10
     * seconds.
     */
    private static String mReportError;
    private static long mReportErrorTime;

    /**
     * 广告连接
     * 视频广告
     *
     * @return
     */
    private static String getVideoKey(String location) {
        // Stays empty when app is null, location is empty, the package lookup fails, or the
        // application has no metadata bundle (getString on null throws the NullPointerException
        // caught below).
        String key = "";
        if (app != null && !TextUtils.isEmpty(location)) {
            getVideoKeyTimes++;
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                // Upper-cases with the root locale, so location "gift" reads
                // YUNGAO_VIDEO_KEY_GIFT; an absent entry gives null rather than empty, which
                // showVideo's isEmpty check also catches.
                key = appInfo.metaData.getString("YUNGAO_VIDEO_KEY_" + location.toUpperCase(Locale.ROOT));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Returns the YUNGAO_BANNER_KEY metadata value, null when the entry is absent, or empty when
     * app is null or the package lookup throws NameNotFoundException; a null metadata bundle is
     * not caught here and propagates.
     */
    public static String getBannerKey() {
        if (app != null) {
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData.getString("YUNGAO_BANNER_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Same lookup pattern as getBannerKey, for YUNGAO_SPLASH_KEY.
     */
    public static String getSplashKey() {
        if (app != null) {
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData.getString("YUNGAO_SPLASH_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Same lookup pattern as getBannerKey, for TT_FULLSCREEN_SPLASH_KEY.
     */
    public static String getFullScreenSplashKey() {
        if (app != null) {
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData.getString("TT_FULLSCREEN_SPLASH_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 大图广告
     *
     * @param location
     * @return
     */
    public static String getBigImageKey(String location) {
        // A null location throws inside toUpperCase; the NullPointerException catch turns that,
        // and a missing metadata bundle, into an empty result.
        String key = "";
        if (app != null) {
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                key = appInfo.metaData.getString("YUNGAO_BIG_IMAGE_KEY_" + location.toUpperCase(Locale.ROOT));
                Log.i(TAG, "getBigImageKey(" + location + "):" + key);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Same metadata prefix as getVideoKey, but upper-cases with the default locale and does not
     * reject an empty name; initygAD uses it to register each placement.
     */
    public static String getVideoAdKey(String keyName) {
        String key = "";
        if (app != null) {
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                key = appInfo.metaData.getString("YUNGAO_VIDEO_KEY_" + keyName.toUpperCase(Locale.getDefault()));
                Log.i(TAG, "getBigImageKey(" + keyName + "):" + key);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Returns empty only when app is null or an exception is caught; an absent metadata entry
     * yields null instead.
     */
    private static String getFullScreenKey() {
        if (app != null) {
            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (TextUtils.isEmpty(fullKey1)) {
                    fullKey1 = appInfo.metaData.getString("TT_FULLSCREEN_KEY_1");
                }
                if (TextUtils.isEmpty(fullKey2)) {
                    fullKey2 = appInfo.metaData.getString("TT_FULLSCREEN_KEY_2");
                }
                // Math.random() is in [0,1), so doubling and truncating gives 0 or 1 with equal
                // odds: 0.73 becomes 1.46, truncates to 1 and picks fullKey2.
                int index = (int) (Math.random() * 2);
                return index == 0 ? fullKey1 : fullKey2;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Created by createTool; the pattern yields an eight-digit day stamp that keys the daily
     * counters and also parses as an int for the newUserDay comparison.
     */
    public static SimpleDateFormat format = null;
    /**
     * The "video_times" file holds two kinds of counter: key <day> for all loads that day, and
     * <day>_<location> for one placement.
     */
    public static SharedPreferences sp = null;

    /**
     * Must run before format or sp is read; it dereferences app, so it throws while app is null.
     */
    private static void createTool() {
        if (sp == null) {
            sp = app.getSharedPreferences("video_times", Context.MODE_PRIVATE);
        }
        if (format == null) {
            format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }
    }

    /**
     * 初始化广告
     */
    public static void initygAD() {
        // One configuration serves every placement. Each init registers whatever getVideoAdKey
        // returns, which is empty or null for a placement missing from the metadata.
        SDKConfiguration configuration = new SDKConfiguration.Builder(app).build();
        //双倍领取
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("OFFLINEDOUBLE"));
        //猫币兑换
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("CIONEXCHANGE"));
        //合成间隙
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("MIXUP"));
        //礼包领取
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("GIFT"));
        //普通转盘
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("COMMONTURNTABLE"));
        //加速
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("SPEED"));
        //签到
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("SIGN"));
        //商城
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("SHOP"));
        //任务
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("TASKVIDEO"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("MIXPRESERVE"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("EVENTGIFT_1"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("EVENTGIFT_2"));
        // 解锁通关奖励
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("UNLOCKAWARD"));
        // 特价转盘
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoAdKey("SPECIALTURNTABLE"));

        AppActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLoadBig();
            }
        }, 1000);
    }

    private static void firstLoadBig() {
    }

    // 视频广告播放回调
    private static void videoCallback(final boolean playStatus) {
        // evalString has to run on the GL thread, so the call is posted there; the boolean is
        // concatenated as text, so false builds cc.video_callback(false).
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.video_callback(" + playStatus + ")");
            }
        });
    }

    /**
     * Handles requests made by showVideo. onAdRecieved counts the load and shows the ad at once;
     * onAdClose, not the reward callback, reports success to the script.
     */
    private static final AdViewRewardVideoListener ygListener = new AdViewRewardVideoListener() {
        @Override
        public void onAdClose(String message) {
            // Closing counts as success: status 2 and callback true are sent whether or not
            // onAdRewardVideoReward fired earlier.
            videoCloseTime = System.currentTimeMillis();
            Log.i(TAG, "showVideo():onAdClose(" + message + ")");
            videostatus = 2;
            videoCallback(true);
        }

        @Override
        public void onAdClick(String message) {
            Log.i(TAG, "showVideo():onAdClick(" + message + ")");
        }

        @Override
        public void onAdFailed(String message) {
            // Closes the progress dialog showVideo opened before reporting -1.
            app.dimissProgressDialog();
            Log.i(TAG, "showVideo():onAdFailed(" + message + ")");
            videostatus = -1;
            videoCallback(false);
        }

        @Override
        public void onAdRewardVideoCached(String message) {
            Log.i(TAG, "showVideo():onAdRewardVideoCached(" + message + ")");
            // 视频加载成功
        }

        @Override
        public void onAdDisplay(String message) {
            //视频播放
            SplashUtil.getGame_splah(MyApp.getApp()).edit().putBoolean("SELF_ACTIVITY", true).apply();
            Log.i(TAG, "showVideo():onAdDisplay(" + message + ")");
        }

        @Override
        public void onAdRewardVideoComplete(String message) {
            // Sent when the video reaches its end, separately from the close that reports the
            // result.
            onEvent("jlspbfwc");
            Log.i(TAG, "showVideo():onAdRewardVideoComplete(" + message + ")");
            //视频播放完成
        }

        @Override
        public void onAdRewardVideoReward(String message) {
            Log.i(TAG, "showVideo():onAdRewardVideoReward(" + message + ")");
        }

        @Override
        public void onAdRecieved(String message) {
            // Counting happens at load time, before the ad shows. A second load today for location
            // "gift" takes <day>_gift from 1 to 2 and raises <day> by one.
            videoCloseTime = System.currentTimeMillis();
            createTool();
            String formatDate = format.format(new Date());
            int time = sp.getInt(formatDate + "_" + currentLocation, 0) + 1;
            sp.edit().putInt(formatDate + "_" + currentLocation, time).apply();
            // The daily total is read and written separately from the per-location counter above.
            time = sp.getInt(formatDate, 0);
            time++;
            sp.edit().putInt(formatDate, time).apply();

            app.dimissProgressDialog();
            Log.i(TAG, "showVideo():onAdRecieved(" + message + ")");
            // The progress dialog is closed first, then the ad is shown under currentVideoKey.
            AdViewRewardVideoManager.getInstance(app).showRewardVideo(app, currentVideoKey);
            //广告点击次数增加
            adclickTime = adclickTime + 1;

        }
    };

    /**
     * Handles loads made by showFullScreenVideo through AdUtils. Unlike ygListener, success is
     * reported on onVideoComplete. A skip sets -2 but still passes true to the script.
     */
    private static final FullScreenVideoListener fullScreenVideoListener = new FullScreenVideoListener() {

        @Override
        public void onError(int code, String message, String key) {
            // A load error is a failed play: checkVideoStatus reports -1.
            videostatus = -1;
            // No progress-dialog step precedes the callback here; the dialog is closed after the
            // log line.
            videoCallback(false);
            Log.i(TAG, "showFullScreenVideo():onError(" + key + ")");
            app.dimissProgressDialog();
        }

        @Override
        public void onFullScreenVideoAdLoad(String key) {
            // Same per-day counting and immediate show step as ygListener.onAdRecieved, charged to
            // currentLocation.
            videoCloseTime = System.currentTimeMillis();
            createTool();
            String formatDate = format.format(new Date());
            int time = sp.getInt(formatDate + "_" + currentLocation, 0) + 1;
            sp.edit().putInt(formatDate + "_" + currentLocation, time).apply();
            time = sp.getInt(formatDate, 0);
            time++;
            sp.edit().putInt(formatDate, time).apply();

            app.dimissProgressDialog();
            Log.i(TAG, "showFullScreenVideo():onFullScreenVideoAdLoad(" + key + ")");
            AdViewRewardVideoManager.getInstance(app).showRewardVideo(app, currentVideoKey);
            //广告点击次数增加
            adclickTime = adclickTime + 1;
        }

        @Override
        public void onFullScreenVideoCached(String key) {
        }

        @Override
        public void onVideoComplete(String key) {
            videostatus = 2;
            Log.i(TAG, "showFullScreenVideo():onVideoComplete(" + key + ")");
            videoCallback(true);
        }

        @Override
        public void onAdClose(String key) {
            // Only records the time; status and callback come from onVideoComplete or
            // onSkippedVideo, not from closing.
            videoCloseTime = System.currentTimeMillis();
            Log.i(TAG, "showFullScreenVideo():onAdClose(" + key + ")");
        }

        @Override
        public void onAdShow(String key) {
            SplashUtil.getGame_splah(MyApp.getApp()).edit().putBoolean("SELF_ACTIVITY", true).apply();
            Log.i(TAG, "showFullScreenVideo():onAdShow(" + key + ")");
        }

        @Override
        public void onAdVideoBarClick(String key) {
            Log.i(TAG, "showFullScreenVideo():onAdVideoBarClick(" + key + ")");
        }

        @Override
        public void onSkippedVideo(String key) {
            // A poller reading checkVideoStatus sees -2 for a skip, while the pushed callback
            // reports true.
            videostatus = -2;
            videoCallback(true);
            Log.i(TAG, "showFullScreenVideo():onSkippedVideo(" + key + ")");
        }
    };

    /**
     * Computes the parameters once through ParamUtil and returns the cached string afterwards; a
     * null result is computed again on the next call.
     */
    public static String getDevicesInfo() {
        if (devicesInfo == null) {
            devicesInfo = ParamUtil.getParem(app);
        }
        Log.i(TAG, "getDevicesInfo():" + devicesInfo);
        return devicesInfo;
    }

    /**
     * The message is only logged; each call runs initygAD again and registers every placement
     * again.
     */
    public static void advertiseInfo(String msg) {
        Log.i(TAG, "advertiseInfo(" + msg + ")");
        initygAD();
    }

    /**
     * 展示插页视频广告
     *
     * @param location
     */
    public static void showVideo(final String location) {
        long vTime = System.currentTimeMillis();
        Log.i(TAG, "showVideo(" + location + ")");
        // Returns before the throttle check, so an empty location does not use up the 3-second
        // window.
        if (TextUtils.isEmpty(location)) {//没有位置信息不展示视频广告
            return;
        }
        // 3秒内不能重复点击
        if (vTime - clickTime > 3000 && app != null) {
            // The window counts from calls that pass. After a pass at 10000 ms, a call at 12500 is
            // dropped with no callback and one at 13001 passes.
            clickTime = vTime;
            currentLocation = location;
            //判断网络连接
            if (!NetworkUtils.isNetAvailable(app)) {
                // When offline, it fails at once on the caller's thread and never opens the
                // progress dialog.
                videostatus = -1;
                videoCallback(false);
                return;
            }
            // Everything below runs later on the UI thread, after this method has returned.
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before the request. checkVideoStatus keeps reporting 1 until a listener,
                    // or a missing key below, changes it.
                    videostatus = 1;
                    onEvent("chufajilishipin");
                    try {
                        // newUserDay holds the day stamp that isNewUser stored, so the extra event
                        // fires only on that same day. Any failure, such as a stored value that is
                        // not an int, just skips the event.
                        int newUserDay = (int) SharedPreferencesUtil.getData(app, "newUserDay", 0);
                        createTool();
                        if (newUserDay == Integer.parseInt(format.format(new Date()))) {
                            onEvent("xinyonghuchufajilishipin");
                        }
                    } catch (Exception e) {
                    }
                    app.showProgressDialog();

                    // Reads currentLocation rather than the parameter. An empty or null key fails
                    // with -1 and a short toast instead of sending a request.
                    currentVideoKey = getVideoKey(currentLocation);
                    if (!TextUtils.isEmpty(currentVideoKey)) {
                        AdViewRewardVideoManager.getInstance(app).requestAd(app, currentVideoKey, ygListener);
                    } else {
                        app.dimissProgressDialog();
                        videostatus = -1;
                        videoCallback(false);
                        ToastUtils.showShort(MyApp.getApp(), "广告KEY为NULL");
                    }
                }
            });
        }
    }

    /**
     * 全屏广告
     *
     * @param location
     */
    public static void showFullScreenVideo(final String location) {
        long vTime = System.currentTimeMillis();
        Log.i(TAG, "showFullScreenVideo(" + location + ")");
        // Uses a 2000 ms window on the shared clickTime. Unlike showVideo it accepts an empty
        // location, which here only keys the play counters.
        if (vTime - clickTime > 2000 && app != null) {
            clickTime = vTime;
            currentLocation = location;
            //判断网络连接
            if (!NetworkUtils.isNetAvailable(app)) {
                videostatus = -1;
                videoCallback(false);
                return;
            }
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videostatus = 1;
                    onEvent("chufajilishipin");
                    try {
                        int newUserDay = (int) SharedPreferencesUtil.getData(app, "newUserDay", 0);
                        createTool();
                        if (newUserDay == Integer.parseInt(format.format(new Date()))) {
                            onEvent("xinyonghuchufajilishipin");
                        }
                    } catch (Exception e) {
                    }
                    app.showProgressDialog();
                    // The key comes from getFullScreenKey, not from location, and is passed to
                    // AdUtils even when empty.
                    currentVideoKey = getFullScreenKey();
                    AdUtils.loadFullScreenVideo(app, currentVideoKey, fullScreenVideoListener);
                }
            });
        }
    }

    /**
     * 当前位置视频广告次数
     *
     * @return
     */
    public static int getVideoPlayTimes(String location) {

        // Reads today's count for one placement without changing it; returns 0 when nothing is
        // stored or app is null.
        if (app != null) {
            createTool();
            String formatDate = format.format(new Date());
            int time = sp.getInt(formatDate + "_" + location, 0);
            Log.i(TAG, "getVideoPlayTimes(" + location + "):" + time);
            return time;
        }
        return 0;
    }

    /**
     * Returns today's total plus one, the number the next play would get: with 3 loads recorded
     * today it returns 4. It returns 0, not 1, when app is null.
     */
    public static int getVideoPlayTimes() {
        if (app != null) {
            createTool();
            String formatDate = format.format(new Date());
            int time = sp.getInt(formatDate, 0);
            Log.i(TAG, "getVideoPlayTimes():" + time);
            return time + 1;
        }
        return 0;
    }

    /**
     * 广告点击次数
     *
     * @return
     */
    public static int getAdClickTimes() {
        // Read and reset: each call returns the loads since the previous call, so two loads and
        // then two calls return 2 and then 0.
        int time = adclickTime;
        adclickTime = 0;
        Log.i(TAG, "getAdClickTimes():" + time);
        return time;
    }

    /**
     * -2 广告跳过
     * 2 视频播放完成
     * -1 播放失败
     * 1 视频播放中
     * 0已经处理，取消轮询
     *
     * @return
     */
    public static int checkVideoStatus() {
        // Status 1 survives reads so polling can continue during play. Any other value is returned
        // once and then reset to 0: after a completion, reads return 2 and then 0.
        int status = videostatus;
        if (videostatus != 1) {
            videostatus = 0;
        }
        Log.i(TAG, "checkVideoStatus():" + status);
        return status;
    }


    /**
     * 登录接口参数
     *
     * @param userId 用户ID
     */
    public static void onLogin(final String userId) {
        // Posted to the UI thread, and dropped when app is null; startLevel and finishLevel below
        // follow the same pattern.
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onLogin(" + userId + ")");
                    UMGameAgent.onProfileSignIn(userId);
                }
            });
        }
    }

    /**
     * 进入关卡
     *
     * @param level 关卡 ID
     */
    public static void startLevel(final String level) {
        // The level ID is passed to the analytics agent unchanged.
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "startLevel(" + level + ")");
                    UMGameAgent.startLevel(level);
                }
            });
        }
    }

    /**
     * 完成关卡
     *
     * @param level 关卡 ID
     */
    public static void finishLevel(final String level) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "finishLevel(" + level + ")");
                    UMGameAgent.finishLevel(level);
                }
            });
        }
    }

    /**
     * 新老玩家统计
     */
    public static void isNewUser() {

        // Stores today's stamp under newUserDay on every call, so showVideo treats the user as new
        // for the rest of that day. createTool runs outside the try, so app must already be set.
        Log.i(TAG, "isNewUser()");
        createTool();
        try {
            int newUserDay = Integer.parseInt(format.format(new Date()));
            SharedPreferencesUtil.saveData(app, "newUserDay", newUserDay);
        } catch (Exception e) {

        }
    }

    /**
     * 自定义事件
     */
    public static void onEvent(final String id) {
        // Each id goes unchanged to both analytics receivers on the UI thread; nothing is sent
        // while app is null.
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onEvent(" + id + ")");
                    UMGameAgent.onEvent(app.getApplicationContext(), id);
                    LYClickManager.onEvent(id);
                }
            });
        }
    }

    /**
     * 显示底部广告
     */
    public static void showBanner() {
        Log.i(TAG, "showBanner()");
        // The finishing and destroyed checks run on the caller's thread, before the post, so the
        // state can still change before showBanner runs.
        if (app != null && !app.isFinishing() && !app.isDestroyed()) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.showBanner();
                }
            });
        }
    }

    /**
     * 隐藏底部广告
     */
    public static void hideBanner() {
        Log.i(TAG, "hideBanner()");
        // Same guards as showBanner.
        if (app != null && !app.isFinishing() && !app.isDestroyed()) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.hideBanner();
                }
            });
        }
    }

    /**
     * 点击悬浮图标
     *
     * @param url
     */
    public static void clickFloat(final String url) {
        Log.i(TAG, "clickFloat(" + url + ")");
        // Sets SELF_ACTIVITY in the splash preferences, then opens url in WebViewActivity as a new
        // task; url is not checked here.
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // openUrl
                    SplashUtil.getGame_splah(MyApp.getApp()).edit().putBoolean("SELF_ACTIVITY", true).apply();
                    Intent intent = new Intent(app, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                }
            });
        }
    }

    /**
     * 点击广告，获取协议
     *
     * @param url
     */
    public static void getUrl(final String url) {
        Log.i(TAG, "getUrl(" + url + ")");
        // Same steps as clickFloat.
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // openUrl
                    SplashUtil.getGame_splah(MyApp.getApp()).edit().putBoolean("SELF_ACTIVITY", true).apply();
                    Intent intent = new Intent(app, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                }
            });
        }
    }

    public static void connected() {
    }

    /**
     * 下载APP
     *
     * @param packageName
     * @param url
     */
    public static void downLoadApp(final String packageName, final String url) {
        // Launching an installed package takes priority. A download starts only when openApp
        // returns false and url is non-empty, and the yinliu event is sent in every case.
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEvent("yinliu");
                    if (ApkDownloadUtil.openApp(app, packageName)) {
                        return;
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    ApkDownloadUtil.getInstance().downLoad(app, url);
                }
            });
        }
    }

    /**
     * 展示大图广告
     *
     * @param location
     * @param top
     * @param left
     * @param bottom
     * @param right
     * @param width
     * @param height
     */
    public static void showBigImageAd(final String location, final int top, final int left, final int bottom, final int right, final int width, final int height) {
        Log.i(TAG, "showBigImageAd(" + location + ", " + top + ", " + left + ", " + bottom + ", " + right + ", " + width + ", " + height + ")");
        // Requires app to be set. Only top, left, width and height reach showBigImage; bottom and
        // right appear only in the log line.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.showBigImage(top, left, width, height, location);
            }
        });
    }

    /**
     * 关闭大图广告
     */
    public static void closeBigImageAd() {
        Log.i(TAG, "closeBigImageAd()");
        // Requires app to be set, like showBigImageAd.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.hideBigImage();
            }
        });
    }

    public static void goCash(String userId) {
        Log.i(TAG, "goCash(" + userId + ")");
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }


    public static void goFeedback(String userId) {
        Log.i(TAG, "goFeedback(" + userId + ")");
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 上报报错信息，相同信息10秒内不重复上报
     *
     * @param error
     */
    public static void reprotError(final String error) {

        // Empty or null errors are dropped before any state is read or changed.
        if (TextUtils.isEmpty(error)) {
            return;
        }

        long time = System.currentTimeMillis();
        // Reports when the text differs from the last report or more than 10000 ms have passed.
        // The same error at t and at t+9000 sends only the first; at t+10001 it is reported again.
        boolean isReport = (!error.equals(mReportError)) || (time > mReportErrorTime + 10 * 1000);

        Log.i(TAG, "reportError(isReport:" + isReport + ")");
        if (isReport) {
            if (app != null) {
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "reportError(" + error + ")");

                        AliYunLogUtil.getInstance().asyncUploadLog(error);

                        MobclickAgent.reportError(MyApp.getApp(), error);
                    }
                });

                // Recorded only when a report was posted; with app null nothing is stored, so the
                // next identical call is not suppressed.
                mReportError = error;
                mReportErrorTime = time;
            }
        }
    }
}
