package com.bravovio.horseman.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.bravovio.horseman.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a riding route on the map: a marker at the start (the rider), one at the end (the
 * customer) and the line through the path's steps. removeFromMap takes away only what this
 * overlay added; zoomToSpan frames the whole route.
 */
public class RideRouteOverlay {

    private final AMap aMap;
    private final List<LatLng> points = new ArrayList<>();
    private final LatLng start;
    private final LatLng end;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
        points.add(this.start);
        if (path != null && path.getSteps() != null) {
            for (RideStep step : path.getSteps()) {
                if (step.getPolyline() != null) {
                    for (LatLonPoint p : step.getPolyline()) {
                        points.add(new LatLng(p.getLatitude(), p.getLongitude()));
                    }
                }
            }
        }
        points.add(this.end);
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_delivering_rider))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_customer))));
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor("#3985FD")).width(12f));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /** Centres the camera on the route and zooms so that its larger side fits the screen. */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
        // At zoom z the screen shows about 360 / 2^z degrees; one level is left as margin.
        float zoom = (float) Math.max(3, Math.min(19, Math.log(360 / span) / Math.log(2) - 1));
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom, 0, 0)));
    }
}
