// Stand-in for the AMap navigation SDK (com.amap.api:navi-3dmap): the served package plans and guides
// through native libraries (.so) and the vendor's servers, which a plain JVM here cannot use.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean layoutVisible = true;
    private boolean autoDrawRoute = true;

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }

    public void setAutoDrawRoute(boolean autoDraw) {
        autoDrawRoute = autoDraw;
    }
}
