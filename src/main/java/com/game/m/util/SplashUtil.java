/*
 * Decides on each call whether to show a splash ad, and which kind. The first call on each
 * calendar day only marks that day. Every later call adds a random step to a stored progress
 * value. When that value reaches 100 it resets, and a weighted draw picks either the picture
 * splash activity or a full-screen video ad. Progress, day markers and the own-activity flag all
 * live in one cached private preferences file, while step bounds and weights are read through
 * SharedPreferencesUtil.
 */
package com.game.m.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.game.m.GameAction;
import com.game.m.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SplashUtil {
    private static final String TAG = "SplashUtil";
    private static final String SPLASH_PRO = "SPLASH_PRO";
    /**
     * Cached after the first getGame_splah call, so later calls ignore the context they pass.
     */
    private static SharedPreferences game_splah;
    private static SimpleDateFormat dateFormat;

    /**
     * Written as true in the same preferences just before either kind of splash is launched.
     */
    public static final String SELF_ACTIVITY_FLAG="SELF_ACTIVITY";//判断是否是自己的activity

    public static SharedPreferences getGame_splah(Context context) {
        if (game_splah == null) {
            game_splah = context.getSharedPreferences("game_splah", Context.MODE_PRIVATE);
        }
        return game_splah;
    }

    private static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            // Built with the locale current at its first use and then reused, so every call
            // produces the same eight-digit day key format.
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }
        return dateFormat;
    }

    public static void showSplash(Activity activity) {
        long now = System.currentTimeMillis();
        String key = getDateFormat().format(now);
        // A day key missing from the preferences reads as true, so the first call of a day only
        // stores false under it and returns with no ad; one key is added for each day the method
        // runs.
        if (getGame_splah(activity).getBoolean(key, true)) {
            getGame_splah(activity).edit().putBoolean(key, false).apply();
        } else {//到下个阶段
            int index = getGame_splah(activity).getInt(SPLASH_PRO, 0);
            int step_min = (int) SharedPreferencesUtil.getData(activity, "SPLASH_STEP_MIN", 20);
            int step_max = (int) SharedPreferencesUtil.getData(activity, "SPLASH_STEP_MAX", 40);
            Log.i(TAG, "开屏步长最小:" + step_min + " 最大:" + step_max);

            // Math.random is below 1 and the cast truncates, so step runs from step_min to
            // step_max - 2: with the defaults 20 and 40 it is 20 + (0..18) = 20..38, so reaching
            // 100 from 0 takes 3 to 5 such calls. If step_max - step_min - 1 is negative, the
            // product lies above -1 and truncates to 0, giving step_min.
            int step = step_min + (int) ((step_max - step_min - 1.0f) * Math.random());
            Log.i(TAG, "开屏步长结果:" + step);

            int end = index + step;

            // Progress is saved before the threshold test, so results below 100 carry over to
            // later calls and later days.
            getGame_splah(activity).edit().putInt(SPLASH_PRO, end).apply();
            if (end < 100) {
                Log.i(TAG, "步长:" + end);
                return;
            }

            // Reset to 0, so any overshoot past 100 is dropped rather than carried into the next
            // cycle.
            getGame_splah(activity).edit().putInt(SPLASH_PRO, 0).apply();

            int nomalWeight = (int) SharedPreferencesUtil.getData(activity, "SPLASH_NORMAL_WEIGHT", 1);
            int fullVideoWeight = (int) SharedPreferencesUtil.getData(activity, "SPLASH_FULL_WEIGHT", 1);
            Log.i(TAG, "开屏权重[大图:" + nomalWeight + "    全屏视频:" + fullVideoWeight + "]");

            double seed = fullVideoWeight + nomalWeight;
            // randomIndex lies in [0, normal + full), so with both weights at 1 each kind has a
            // chance of one half. If both weights are 0, randomIndex is 0, the test below fails
            // and the full-screen video is chosen.
            double randomIndex = Math.random() * seed;

            GameAction.onEvent("kpggbg");
            if (randomIndex < nomalWeight) {
                Log.i(TAG, "开屏随机结果:" + randomIndex + " 大图");
                GameAction.onEvent("kpdatuguanggao");

                showNormalSplash(activity);
            } else {
                Log.i(TAG, "开屏随机结果:" + randomIndex + " 全屏");
                GameAction.onEvent("kpspggbg");
                GameAction.onEvent("chufaqpsp");
                GameAction.onEvent("chufakaipingqpsp");

                showFullSpalsh(activity);
            }
        }
    }

    private static void showFullSpalsh(Activity activity) {
        // The flag is written before the ad load starts; the listener below only logs errors and
        // records events, and never clears it.
        getGame_splah(activity).edit().putBoolean(SELF_ACTIVITY_FLAG, true).apply();

        AdUtils.loadFullScreenVideo(activity, GameAction.getFullScreenSplashKey(), new FullScreenVideoListener() {
                    @Override
                    public void onError(final int code, final String message, final String key) {
                        Log.i(TAG, "onError(" + code + ", " + message + ", " + key + ")");
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(final String key) {
                    }

                    @Override
                    public void onFullScreenVideoCached(final String key) {
                    }

                    @Override
                    public void onAdShow(final String key) {
                        GameAction.onEvent("kpspggbg");
                    }

                    @Override
                    public void onAdVideoBarClick(final String key) {
                        GameAction.onEvent("kpspggdj");
                    }

                    @Override
                    public void onAdClose(final String key) {
                    }

                    @Override
                    public void onVideoComplete(final String key) {
                        GameAction.onEvent("qpsp_bfcg");
                    }

                    @Override
                    public void onSkippedVideo(final String key) {
                        GameAction.onEvent("kpspggdiantiaoguo");
                        GameAction.onEvent("qpsp_tg");
                    }
                }
        );
    }

    private static void showNormalSplash(Activity activity) {
        getGame_splah(activity).edit().putBoolean(SELF_ACTIVITY_FLAG, true).apply();

        // Launched with no extras, so the flag written above is the only state passed along.
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

}
