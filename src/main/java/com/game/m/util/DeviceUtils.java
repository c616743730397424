/*
 * Device lookups: the Android ID from secure settings, and the navigation bar height read from the
 * platform's own resources.
 */
package com.game.m.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The system's navigation bar height in pixels, 0 where the device shows none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int shown = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        int height = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing resource, so both ids are checked. A device whose
        // config says there is no navigation bar gets 0, even when the dimension exists.
        if (shown > 0 && resources.getBoolean(shown) && height > 0) {
            return resources.getDimensionPixelSize(height);
        }
        return 0;
    }
}
