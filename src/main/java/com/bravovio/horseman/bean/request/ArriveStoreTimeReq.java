/*
 * Request body of four plain doubles: the store's latitude and longitude and the order's latitude
 * and longitude, each set through its own setter with no validation.
 */
package com.bravovio.horseman.bean.request;

/**
 * Asks how long the ride from the last finished order to the store takes.
 */
public class ArriveStoreTimeReq {
    /**
     * Primitive doubles default to 0.0, so an unset coordinate reads as zero rather than null.
     */
    private double storeLat;
    private double storeLng;
    private double orderLat;
    private double orderLng;

    public double getStoreLat() {
        return storeLat;
    }

    public void setStoreLat(double storeLat) {
        this.storeLat = storeLat;
    }

    public double getStoreLng() {
        return storeLng;
    }

    public void setStoreLng(double storeLng) {
        this.storeLng = storeLng;
    }

    public double getOrderLat() {
        return orderLat;
    }

    public void setOrderLat(double orderLat) {
        this.orderLat = orderLat;
    }

    public double getOrderLng() {
        return orderLng;
    }

    public void setOrderLng(double orderLng) {
        this.orderLng = orderLng;
    }
}
