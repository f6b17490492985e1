// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the served package draws through native
// libraries (.so) that cannot load on a plain JVM under Robolectric.
// The map's control switches, kept as set.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
