/*
 * Gets a one-shot GPS fix for the app-wide singleton. startLocation first pushes the last known
 * GPS fix through onFix, then asks for one fresh fix on the main looper. The listener clears the
 * requesting flag so a later call can ask again. onFix always updates
 * GlobalVariable.latGps/lngGps. It hands the fix to LongLocationUtils, wrapped as a GPS-type
 * AMapLocation, only while that class's isLocationFail is set.
 */
package com.bravovio.horseman.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.bravovio.horseman.general.GlobalVariable;

/**
 * One-shot satellite (GPS) fix from Android's LocationManager. It is sent with the heartbeat as
 * GlobalVariable.latGps/lngGps, and stands in for the continuous location while
 * LongLocationUtils.isLocationFail is set.
 */
public class LocationUtil {

    private static volatile LocationUtil instance;
    private final Context context;
    /**
     * True from requestSingleUpdate until the fix arrives or the provider is turned off; it stops
     * requests from piling up.
     */
    private boolean requesting;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            requesting = false;
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // With the provider off, no fix will come, so the flag is cleared to let the next
            // startLocation request again.
            requesting = false;
        }
    };

    private LocationUtil(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reports the last GPS fix at once, and asks the GPS for a new one unless a request is open.
     */
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, nothing is reported and the requesting flag is left as it is.
        if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                onFix(last);
            }
            if (!requesting) {
                requesting = true;
                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Both location calls throw SecurityException without the location permission; no
            // request is open then, so the flag is reset.
            requesting = false;
            LogOut.showLog("LocationUtil", "no location permission");
        }
    }

    private void onFix(Location location) {
        if (location == null) {
            return;
        }
        GlobalVariable.latGps = location.getLatitude();
        GlobalVariable.lngGps = location.getLongitude();
        LongLocationUtils longLocationUtils = LongLocationUtils.getLocationUtils();
        // The continuous AMap or Tencent fixes stay in charge unless they failed; only then does
        // this GPS fix become GlobalVariable.lat/lng and reach the location callback.
        if (longLocationUtils.isLocationFail) {
            AMapLocation aMapLocation = new AMapLocation(location);
            aMapLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            longLocationUtils.onFix(aMapLocation);
        }
    }
}
