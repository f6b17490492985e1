/*
 * Request built in one step by its constructor from a longitude, a latitude and a target kind; the
 * setters can replace each value later.
 */
package com.bravovio.horseman.bean.request;

/**
 * The rider's position and the kind of order target for the arrival estimate.
 */
public class ObtainArriveDistanceReq {
    private double longitude;
    private double latitude;
    /**
     * Boxed, so it may be null.
     */
    private Integer orderToType;

    /**
     * Takes longitude before latitude; swapping the two arguments still compiles but gives a
     * different point.
     */
    public ObtainArriveDistanceReq(double longitude, double latitude, Integer orderToType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.orderToType = orderToType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Integer getOrderToType() {
        return orderToType;
    }

    public void setOrderToType(Integer orderToType) {
        this.orderToType = orderToType;
    }
}
