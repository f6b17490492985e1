// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// A walking-route result; no walking route is asked for.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
    private List<WalkPath> paths;

    public List<WalkPath> getPaths() {
        return paths;
    }
}
