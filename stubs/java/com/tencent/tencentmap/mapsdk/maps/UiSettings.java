// Stand-in for the Tencent vector map SDK (com.tencent.map:tencent-map-vector-sdk): the served package
// draws through a native library (libtxmapengine.so) that cannot load on a plain JVM under Robolectric.
// The map's control switches, kept as set.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
