// Stand-in for the Tencent vector map SDK (com.tencent.map:tencent-map-vector-sdk): the served package
// draws through a native library (libtxmapengine.so) that cannot load on a plain JVM under Robolectric.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    /** Centres the camera on the bounds; the paddings (pixels) only matter to a drawn map. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(null, bounds.getCenter());
    }
}
