// Stand-in for the AMap navigation SDK (com.amap.api:navi-3dmap): the served package plans and guides
// through native libraries (.so) and the vendor's servers, which a plain JVM here cannot use.
// Navigation computes its route from the device's fix (Android's LocationManager, through the
// location client stand-in) to the destination: one straight step whose length is the real
// distance and whose time is that length at riding speed (15 km/h). It reports on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    /** Route failures: the start (no fix) or the destination is not a valid coordinate. */
    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;
    private static final double RIDING_METRES_PER_SECOND = 15 / 3.6;
    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int routeId;
    private int routeDistance = -1;

    private AMapNavi(Context context) {
        this.context = context;
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.listeners.clear();
            instance = null;
        }
    }

    /** The listener is told that navigation is ready. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(listener::onInitNaviSuccess);
    }

    public void setUseInnerVoice(boolean use) {
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        if (Math.abs(to.getLatitude()) > 90 || Math.abs(to.getLongitude()) > 180) {
            handler.post(() -> reportFailure(ERROR_END_POINT));
            return false;
        }
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(location -> {
            client.onDestroy();
            if (location.getErrorCode() != 0) {
                reportFailure(ERROR_START_POINT);
                return;
            }
            routeDistance = Math.round(AMapUtils.calculateLineDistance(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(to.getLatitude(), to.getLongitude())));
            int[] ids = {++routeId};
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess(ids);
            }
        });
        client.startLocation();
        return true;
    }

    /** Starts guidance on the computed route and reports what is left of it. */
    public boolean startNavi(int naviType) {
        if (routeDistance < 0) {
            return false;
        }
        int seconds = (int) Math.round(routeDistance / RIDING_METRES_PER_SECOND);
        NaviInfo info = new NaviInfo(naviType, routeDistance, seconds);
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onStartNavi(naviType);
                l.onNaviInfoUpdate(info);
            }
        });
        return true;
    }

    public void stopNavi() {
        routeDistance = -1;
        handler.removeCallbacksAndMessages(null);
    }

    private void reportFailure(int code) {
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            l.onCalculateRouteFailure(code);
        }
    }
}
