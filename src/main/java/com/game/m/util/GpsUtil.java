/*
 * Keeps the latest device location in a static field. getLocation fills it from the newest
 * last-known fix among the enabled providers. Failing that, it asks the best provider for a single
 * update, delivered later on the main thread. getLastLocation reads whatever is stored.
 */
package com.game.m.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * This device's location, kept for the device info once it is known.
 */
public class GpsUtil {
    private static final String TAG = "GpsUtil";
    /**
     * Shared across calls and replaced only by a newer fix or a delivered update; it stays null
     * until one arrives.
     */
    private static Location location;

    public static Location getLastLocation() {
        return location;
    }

    /**
     * Takes the last known location when the device has one, else asks for one update. Does
     * nothing without a location permission.
     */
    public static void getLocation(Context context) {
        // Either fine or coarse permission is enough; the method returns here only when both are
        // denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "getLocation(): no permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Compares against the stored value too, so an older fix never replaces a newer one
            // from an earlier call. For example, a stored time of 2000 beats a provider's 1500.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // Any known location, even one kept from an earlier call, skips the update request.
        if (location != null) {
            Log.i(TAG, "getLocation(): last known " + location.getLatitude() + "," + location.getLongitude());
            return;
        }
        // An empty Criteria with enabledOnly true picks any enabled provider, or returns null when
        // none is enabled.
        String provider = manager.getBestProvider(new Criteria(), true);
        Log.i(TAG, "getLocation(): requesting an update from " + provider);
        if (provider == null) {
            return;
        }
        // The update arrives asynchronously, so getLastLocation may still return null right after
        // this call.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location update) {
                Log.i(TAG, "onLocationChanged(" + update.getLatitude() + "," + update.getLongitude() + ")");
                location = update;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
