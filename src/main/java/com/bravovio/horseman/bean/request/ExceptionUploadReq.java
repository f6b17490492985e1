/*
 * Request with four text fields: a location type, latitude and longitude as strings, and a cause
 * text, each stored exactly as its setter receives it.
 */
package com.bravovio.horseman.bean.request;

/**
 * Self-check failures with the location state.
 */
public class ExceptionUploadReq {
    private String locationType;
    /**
     * Unlike the double fields in the other position requests, these coordinates are strings, so
     * the caller converts the numbers to text.
     */
    private String latitude;
    private String longitude;
    private String unusualCause;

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

    public String getUnusualCause() {
        return unusualCause;
    }

    public void setUnusualCause(String unusualCause) {
        this.unusualCause = unusualCause;
    }
}
