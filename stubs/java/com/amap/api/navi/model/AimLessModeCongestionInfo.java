// Stand-in for the AMap navigation SDK (com.amap.api:navi-3dmap): the served package plans and guides
// through native libraries (.so) and the vendor's servers, which a plain JVM here cannot use.
// Data of congestion ahead when cruising, which this navigation never reports; only listener signatures name it.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
