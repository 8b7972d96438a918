/*
 * Single shared instance that asks each enabled location provider for a position and stores it.
 * doLocation first saves each provider's last known fix, then requests one fresh update per
 * provider whose callback saves again. Later saves overwrite earlier ones, so the stored pair is
 * whichever fix arrived last.
 */
package com.pelravex.wn_platform.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位：向 LocationManager 要位置，把最后一次的位置存到 "UserInfo"
 */
public class LocationUtil {

    private static LocationUtil locatInit;
    private Context context;

    public static synchronized LocationUtil getLocatInit(Context context) {
        if (locatInit == null) {
            locatInit = new LocationUtil();
        }
        // Replaced with the application context on every call, so the instance holds no activity;
        // the latest caller's context wins.
        locatInit.context = context.getApplicationContext();
        return locatInit;
    }

    public void doLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        // getProviders(true) returns only enabled providers; with none enabled nothing is saved or
        // requested.
        for (String provider : lm.getProviders(true)) {
            saveLocation(lm.getLastKnownLocation(provider));
            // Callbacks are delivered on the main looper.
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    saveLocation(location);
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

    private void saveLocation(Location location) {
        // getLastKnownLocation returns null when the provider has no cached fix, and that case is
        // skipped.
        if (location == null) {
            return;
        }
        PreferenceUtil pf = new PreferenceUtil("UserInfo", context);
        // Each value is committed separately, so a read between the two commits can pair a new
        // latitude with the old longitude.
        pf.saveStrPreference("latitude", String.valueOf(location.getLatitude()));
        pf.saveStrPreference("longitude", String.valueOf(location.getLongitude()));
    }
}
