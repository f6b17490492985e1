// Stand-in for the fused location of the Tencent navigation SDK (com.tencent.map.location,
// com.tencent.map.fusionlocation), which no registry serves and which locates through the device and
// the vendor's servers. It reports the fix that Android's LocationManager holds (a test sets it
// through Robolectric's ShadowLocationManager).
// One report: status 0 with a location, or a failure status with its reason and no location.
package com.tencent.map.fusionlocation.model;

import com.tencent.map.geolocation.TencentLocation;

public class TencentGeoLocation {
    private final int status;
    private final String reason;
    private final long timestamp;
    private final TencentLocation location;

    public TencentGeoLocation(int status, String reason, long timestamp, TencentLocation location) {
        this.status = status;
        this.reason = reason;
        this.timestamp = timestamp;
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TencentLocation getLocation() {
        return location;
    }
}
