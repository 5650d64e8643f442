/*
 * Copies the first available last-known fix into static fields; nothing here requests a fresh
 * location.
 */
package com.telnodex.zyagcommonapi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Last known position for the ad request; it stays 0 without a location permission or fix.
 */
class LocationUtil {
    /**
     * Stays 0.0 until a fix is found.
     */
    static double latitude;     // 纬度
    static double longitude;    // 经度

    static void initLocation(Context context) {
        // Either fine or coarse permission is enough; with neither, the fields keep their previous
        // values.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, in the order returned, and the first non-null fix
        // wins; if none has one, the fields are left unchanged.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                return;
            }
        }
    }
}
