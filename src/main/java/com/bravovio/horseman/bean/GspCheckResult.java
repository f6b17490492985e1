/*
 * Data holder for a location result. The fix type, latitude and longitude are all kept as strings,
 * so callers must parse the coordinates before any arithmetic.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Location part of the self-check: the fix type and coordinates as text.
 */
public class GspCheckResult implements Serializable {
    private String locationType;
    private String latitude;
    private String longitude;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
