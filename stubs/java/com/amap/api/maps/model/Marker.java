// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the served package draws through native
// libraries (.so) that cannot load on a plain JVM under Robolectric.
// A marker on the map; remove() takes it off.
package com.amap.api.maps.model;

public final class Marker {
    private final Runnable remover;

    public Marker(Runnable remover) {
        this.remover = remover;
    }

    public void remove() {
        remover.run();
    }
}
