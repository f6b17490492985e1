// Stand-in for the AMap location SDK (com.amap.api:location): the served package locates through a
// native library and the vendor's servers, neither of which this machine has. It reports the fix
// that Android's LocationManager holds (a test sets it through Robolectric's ShadowLocationManager).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
