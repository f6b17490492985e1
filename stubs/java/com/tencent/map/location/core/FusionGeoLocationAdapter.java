// Stand-in for the fused location of the Tencent navigation SDK (com.tencent.map.location,
// com.tencent.map.fusionlocation), which no registry serves and which locates through the device and
// the vendor's servers. It reports the fix that Android's LocationManager holds (a test sets it
// through Robolectric's ShadowLocationManager).
// Each observer gets a report at once and then at its interval, on the main thread: the GPS
// provider's last fix, else the network provider's; without either, a failure status. The
// device gives no address, so the address parts are empty.
package com.tencent.map.location.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.location.api.GeoLocationObserver;

import java.util.HashMap;
import java.util.Map;

public class FusionGeoLocationAdapter {
    private static final int STATUS_OK = 0;
    private static final int STATUS_FAILED = 1;
    private static FusionGeoLocationAdapter instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<GeoLocationObserver, Runnable> observers = new HashMap<>();

    private FusionGeoLocationAdapter(Context context) {
        this.context = context;
    }

    public static synchronized FusionGeoLocationAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new FusionGeoLocationAdapter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Adding an observer again replaces its interval. */
    public void addLocationObserver(GeoLocationObserver observer, long intervalMillis) {
        removeLocationObserver(observer);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Scheduled before reporting, so an observer that removes itself cancels it.
                handler.postDelayed(this, intervalMillis);
                observer.onGeoLocationChanged(locate());
            }
        };
        observers.put(observer, tick);
        handler.post(tick);
    }

    public void removeLocationObserver(GeoLocationObserver observer) {
        Runnable tick = observers.remove(observer);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    private TencentGeoLocation locate() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix != null) {
                return new TencentGeoLocation(STATUS_OK, "", fix.getTime(), new DeviceLocation(fix));
            }
            return new TencentGeoLocation(STATUS_FAILED, "no fix from the GPS or network provider",
                    System.currentTimeMillis(), null);
        } catch (SecurityException e) {
            return new TencentGeoLocation(STATUS_FAILED, "no location permission",
                    System.currentTimeMillis(), null);
        }
    }

    /** A device fix seen as a TencentLocation. */
    private static final class DeviceLocation implements TencentLocation {
        private final Location fix;

        DeviceLocation(Location fix) {
            this.fix = fix;
        }

        @Override public String getProvider() { return fix.getProvider(); }
        @Override public double getLatitude() { return fix.getLatitude(); }
        @Override public double getLongitude() { return fix.getLongitude(); }
        @Override public double getAltitude() { return fix.getAltitude(); }
        @Override public float getAccuracy() { return fix.getAccuracy(); }
        @Override public float getBearing() { return fix.getBearing(); }
        @Override public float getSpeed() { return fix.getSpeed(); }
        @Override public double getDirection() { return fix.getBearing(); }
        @Override public int isMockGps() { return fix.isMock() ? 1 : 0; }
        @Override public Bundle getExtra() { return fix.getExtras(); }
        @Override public String getAddress() { return ""; }
        @Override public String getNation() { return ""; }
        @Override public String getProvince() { return ""; }
        @Override public String getCity() { return ""; }
        @Override public String getStreet() { return ""; }
        @Override public String getStreetNo() { return ""; }
        @Override public String getCityCode() { return ""; }
    }
}
