// Stand-in for the Tencent vector map SDK (com.tencent.map:tencent-map-vector-sdk): the served package
// draws through a native library (libtxmapengine.so) that cannot load on a plain JVM under Robolectric.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private boolean visible = true;
    private boolean draggable;

    public MarkerOptions() {
    }

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
