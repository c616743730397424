// Stand-in for the LY click analytics SDK: each call is logged.
package com.ly.statistics;

import android.util.Log;

public class LYClickManager {
    private static final String TAG = "LYClickManager";

    public static void onEvent(String id) {
        Log.i(TAG, "onEvent(" + id + ")");
    }

    public static void onPageStart() {
        Log.i(TAG, "onPageStart()");
    }

    public static void onPageEnd() {
        Log.i(TAG, "onPageEnd()");
    }

    public static void exitApp() {
        Log.i(TAG, "exitApp()");
    }
}
