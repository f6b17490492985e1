// Stand-in for the AMap location SDK (com.amap.api:location): the served package locates through a
// native library and the vendor's servers, neither of which this machine has. It reports the fix
// that Android's LocationManager holds (a test sets it through Robolectric's ShadowLocationManager).
// Once started, it reports to its listener at once and then at the option's interval, on the main
// thread: the GPS provider's last fix, else the network provider's; without either, a failure.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error codes of a failed attempt: no permission to locate, no fix from any provider. */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static String apiKey;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Scheduled before reporting, so a listener that stops the client cancels it.
            handler.postDelayed(this, option.getInterval());
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation result;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix != null) {
                result = new AMapLocation(fix);
                result.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                        ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
                return result;
            }
            result = new AMapLocation("");
            result.setErrorCode(ERROR_NO_FIX);
            result.setErrorInfo("no fix from the GPS or network provider");
        } catch (SecurityException e) {
            result = new AMapLocation("");
            result.setErrorCode(ERROR_NO_PERMISSION);
            result.setErrorInfo("no location permission");
        }
        result.setTime(System.currentTimeMillis());
        return result;
    }
}
