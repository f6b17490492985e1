// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// A riding route is computed from its two points: one straight step whose length is the real
// distance between them and whose time is that length at riding speed (15 km/h). The answer comes
// on the main thread with code 1000, as the servers' answers do; a query missing a point gets 3003.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public class RouteSearch {
    private static final double RIDING_METRES_PER_SECOND = 15 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        RideRouteResult result = null;
        int code = 3003;
        if (from != null && to != null) {
            float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                    new LatLng(to.getLatitude(), to.getLongitude()));
            RideStep step = new RideStep(distance, Math.round(distance / RIDING_METRES_PER_SECOND), java.util.Arrays.asList(from, to));
            result = new RideRouteResult(Collections.singletonList(new RidePath(Collections.singletonList(step))));
            code = 1000;
        }
        RideRouteResult answer = result;
        int rCode = code;
        handler.post(() -> {
            if (listener != null) {
                listener.onRideRouteSearched(answer, rCode);
            }
        });
    }
}
