/*
 * Latitude and longitude of one address as doubles, both 0 until set.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Geocoded coordinates of an address.
 */
public class GeoCanDaoBean implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
