/*
 * Builds the device-info JSON from DeviceUtils, the Build fields, the package's version name,
 * NetworkUtils and the location that GpsUtil last stored.
 */
package com.game.m.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUtil {

    /**
     * This device's parameters as one JSON text; the latitude and longitude once GpsUtil has them.
     */
    public static String getParem(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("androidId", DeviceUtils.getAndroidId(context));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            try {
                // A failed package lookup leaves appVersion out, while the other keys are still
                // written.
                json.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            json.put("network", NetworkUtils.isNetAvailable(context));
            Location location = GpsUtil.getLastLocation();
            // No coordinates appear until GpsUtil.getLocation has stored a fix.
            if (location != null) {
                json.put("latitude", location.getLatitude());
                json.put("longitude", location.getLongitude());
            }
        } catch (JSONException e) {
            // On a JSON error, the keys put so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
