// Stand-in for the Tencent navigation SDK (com.tencent.map.navi, com.tencent.navi), which no registry
// serves; its planning needs the vendor's servers and its guidance native code, neither of which is here.
package com.tencent.map.navi.ride;

public class RideRouteSearchOptions {
    private int type;

    public static RideRouteSearchOptions create() {
        return new RideRouteSearchOptions();
    }

    public RideRouteSearchOptions type(int type) {
        this.type = type;
        return this;
    }
}
