// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
// A planned route: its points, length in metres, time in minutes, and traffic as groups of three
// numbers (level, first point index, last point index).
package com.tencent.map.navi.data;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public class RouteData {
    private final ArrayList<LatLng> routePoints;
    private final int distance;
    private final int time;
    private final ArrayList<Integer> trafficIndexList;

    public RouteData(ArrayList<LatLng> routePoints, int distance, int time, ArrayList<Integer> trafficIndexList) {
        this.routePoints = routePoints;
        this.distance = distance;
        this.time = time;
        this.trafficIndexList = trafficIndexList;
    }

    public ArrayList<LatLng> getRoutePoints() {
        return routePoints;
    }

    public int getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }

    public ArrayList<Integer> getTrafficIndexList() {
        return trafficIndexList;
    }
}
