// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private final List<RideStep> steps;

    RidePath(List<RideStep> steps) {
        this.steps = steps;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
