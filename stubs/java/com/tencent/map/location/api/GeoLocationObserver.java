// Stand-in for the fused location of the Tencent navigation SDK (com.tencent.map.location,
// com.tencent.map.fusionlocation), which no registry serves and which locates through the device and
// the vendor's servers. It reports the fix that Android's LocationManager holds (a test sets it
// through Robolectric's ShadowLocationManager).
package com.tencent.map.location.api;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;

public interface GeoLocationObserver {
    void onGeoLocationChanged(TencentGeoLocation location);
}
