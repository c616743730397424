// Stand-in for the Yungao ad SDK's log helper.
package com.yungao.ad.util;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
