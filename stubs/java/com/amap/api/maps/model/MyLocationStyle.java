// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the served package draws through native
// libraries (.so) that cannot load on a plain JVM under Robolectric.
// How the my-location layer is drawn, kept as set.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;
    private BitmapDescriptor icon;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
