// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// Guidance (startNavi) reports the planned route's length and time as what is left to go.
// A riding route is computed from its two points: the straight line between them, its real length,
// its time at riding speed (15 km/h, rounded up to whole minutes) and, with no traffic data, one
// free-flowing traffic range (level 0) over all of it. It answers on the main thread; a point that is
// no valid coordinate gets failure 2001, no route.
package com.tencent.map.navi.ride;

import com.tencent.map.navi.INaviView;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.data.NavigationData;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

public class TencentRideNaviManager {
    private static final double RIDING_METRES_PER_MINUTE = 15000 / 60.0;
    private static final int ERROR_NO_ROUTE = 2001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<INaviView> naviViews = new ArrayList<>();
    private RouteData route;

    public TencentRideNaviManager(Context context) {
    }

    public void searchRoute(NaviPoi from, NaviPoi to, RideRouteSearchOptions options, TencentRouteSearchCallback callback) {
        if (!valid(from) || !valid(to)) {
            handler.post(() -> callback.onRouteSearchFailure(ERROR_NO_ROUTE, "no route between these points"));
            return;
        }
        float[] metres = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude())));
        ArrayList<Integer> traffic = new ArrayList<>(Arrays.asList(0, 0, points.size() - 1));
        RouteData route = new RouteData(points, Math.round(metres[0]),
                (int) Math.ceil(metres[0] / RIDING_METRES_PER_MINUTE), traffic);
        this.route = route;
        handler.post(() -> callback.onRouteSearchSuccess(new ArrayList<>(Arrays.asList(route))));
    }

    public void addTencentNaviCallback(TencentNaviCallback callback) {
    }

    public void addNaviView(INaviView view) {
        naviViews.add(view);
    }

    /** Starts guidance on the last planned route: its whole length and time are left to go. */
    public void startNavi(int routeIndex) {
        if (route == null) {
            return;
        }
        NavigationData data = new NavigationData("", route.getDistance() + "米", route.getDistance(), route.getTime());
        handler.post(() -> {
            for (INaviView view : naviViews) {
                view.onUpdateNavigationData(data);
            }
        });
    }

    public void stopNavi() {
        naviViews.clear();
        route = null;
    }

    private static boolean valid(NaviPoi p) {
        return Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }
}
