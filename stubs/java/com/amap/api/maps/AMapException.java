// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the served package draws through native
// libraries (.so) that cannot load on a plain JVM under Robolectric.
// The map/navigation SDK's checked exception.
package com.amap.api.maps;

public class AMapException extends Exception {
}
