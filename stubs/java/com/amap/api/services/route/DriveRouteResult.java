// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// A driving-route result; no driving route is asked for.
package com.amap.api.services.route;

public class DriveRouteResult {
}
