/*
 * Records where the rider parked for an order: the order ID plus the parking spot's longitude and
 * latitude.
 */
package com.bravovio.horseman.bean.request;

public class ParkedReq {
    private int orderId;

    /**
     * 停车位经度
     */
    private double stopCarLng;

    /**
     * 停车位纬度
     */
    private double stopCarLat;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Both coordinates default to 0.0, so a spot that was never set reads as longitude 0, latitude
     * 0 rather than as missing.
     */
    public double getStopCarLng() {
        return stopCarLng;
    }

    public void setStopCarLng(double stopCarLng) {
        this.stopCarLng = stopCarLng;
    }

    public double getStopCarLat() {
        return stopCarLat;
    }

    public void setStopCarLat(double stopCarLat) {
        this.stopCarLat = stopCarLat;
    }
}
