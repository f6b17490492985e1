// Stand-in for the Tencent vector map SDK (com.tencent.map:tencent-map-vector-sdk): the served package
// draws through a native library (libtxmapengine.so) that cannot load on a plain JVM under Robolectric.
// A line through its points, with the per-point colours and their indexes the caller gives.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private boolean arrow;
    private int[] colors;
    private int[] colorIndexes;
    private float zIndex;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public PolylineOptions colors(int[] colors, int[] colorIndexes) {
        this.colors = colors;
        this.colorIndexes = colorIndexes;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
