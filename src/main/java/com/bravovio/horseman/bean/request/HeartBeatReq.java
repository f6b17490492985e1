/*
 * Request with two coordinate pairs, a latitude/longitude pair and a second pair for the GPS fix,
 * each a double with its own getter and setter.
 */
package com.bravovio.horseman.bean.request;

/**
 * The rider's reported position and the raw GPS fix.
 */
public class HeartBeatReq {
    private double latitude;
    private double longitude;
    /**
     * Separate fields let both positions be sent side by side; unset ones stay 0.0.
     */
    private double latitudeGps;
    private double longitudeGps;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitudeGps() {
        return latitudeGps;
    }

    public void setLatitudeGps(double latitudeGps) {
        this.latitudeGps = latitudeGps;
    }

    public double getLongitudeGps() {
        return longitudeGps;
    }

    public void setLongitudeGps(double longitudeGps) {
        this.longitudeGps = longitudeGps;
    }
}
