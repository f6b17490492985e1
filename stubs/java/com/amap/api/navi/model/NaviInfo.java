// Stand-in for the AMap navigation SDK (com.amap.api:navi-3dmap): the served package plans and guides
// through native libraries (.so) and the vendor's servers, which a plain JVM here cannot use.
// Guidance on a route of one straight step: what is left of it, the arrival at its end coming next.
// There is no road data, so road names are empty.
package com.amap.api.navi.model;

public class NaviInfo {
    /** The next manoeuvre at the end of the only step: arriving at the destination. */
    private static final int ICON_DESTINATION = 15;

    private final int naviType;
    private final int pathRetainDistance;
    private final int pathRetainTime;

    public NaviInfo(int naviType, int pathRetainDistance, int pathRetainTime) {
        this.naviType = naviType;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    public int getNaviType() {
        return naviType;
    }

    /** Metres left on the route. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Seconds left on the route. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurStep() {
        return 0;
    }

    public int getCurLink() {
        return 0;
    }

    public int getCurPoint() {
        return 0;
    }

    public int getCurStepRetainDistance() {
        return pathRetainDistance;
    }

    public int getCurStepRetainTime() {
        return pathRetainTime;
    }

    public int getIconType() {
        return ICON_DESTINATION;
    }

    public String getCurrentRoadName() {
        return "";
    }

    public String getNextRoadName() {
        return "";
    }

    public int getCurrentSpeed() {
        return 0;
    }
}
