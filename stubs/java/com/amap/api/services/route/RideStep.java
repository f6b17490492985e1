// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// One step of a riding route: its length in metres and time in seconds.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RideStep {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;

    RideStep(float distance, long duration, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    /** The step's points, from its start to its end. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
