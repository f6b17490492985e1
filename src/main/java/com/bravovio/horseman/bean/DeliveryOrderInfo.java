/*
 * Holds one delivery order's destination coordinates together with the rider's coordinates, a
 * distance value, a planned delivery time, the address, a pass flag with its time and the store
 * id. It can be built all at once through the eleven-argument constructor, or empty and then
 * filled through setters; the class itself does no distance or time arithmetic.
 */
package com.bravovio.horseman.bean;

public class DeliveryOrderInfo {

    /**
     * Boxed Long, so it stays null after the no-argument constructor and getOrderId can then
     * return null.
     */
    private Long orderId;
    private double orderLat;
    private double orderLon;
    private double riderLat;
    private double riderLon;
    private int closeDistance;
    private long PreDeliveryTime;
    private String address;
    private boolean pass;
    private long passTime;
    private int storeId;

    /**
     * Four doubles in a row (order lat, order lon, rider lat, rider lon) share one type, so
     * swapping two of them still compiles; callers must keep exactly this order.
     */
    public DeliveryOrderInfo(Long orderId, double orderLat, double orderLon, double riderLat, double riderLon, int closeDistance, long preDeliveryTime, String address, boolean pass, long passTime, int storeId) {
        this.orderId = orderId;
        this.orderLat = orderLat;
        this.orderLon = orderLon;
        this.riderLat = riderLat;
        this.riderLon = riderLon;
        this.closeDistance = closeDistance;
        // No this. prefix is needed only because the parameter preDeliveryTime differs in case
        // from the field PreDeliveryTime; giving them the same name would require adding this. for
        // the assignment to reach the field.
        PreDeliveryTime = preDeliveryTime;
        this.address = address;
        this.pass = pass;
        this.passTime = passTime;
        this.storeId = storeId;
    }

    public DeliveryOrderInfo() {
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public double getOrderLat() {
        return orderLat;
    }

    public void setOrderLat(double orderLat) {
        this.orderLat = orderLat;
    }

    public double getOrderLon() {
        return orderLon;
    }

    public void setOrderLon(double orderLon) {
        this.orderLon = orderLon;
    }

    public double getRiderLat() {
        return riderLat;
    }

    public void setRiderLat(double riderLat) {
        this.riderLat = riderLat;
    }

    public double getRiderLon() {
        return riderLon;
    }

    public void setRiderLon(double riderLon) {
        this.riderLon = riderLon;
    }

    public int getCloseDistance() {
        return closeDistance;
    }

    public void setCloseDistance(int closeDistance) {
        this.closeDistance = closeDistance;
    }

    public long getPreDeliveryTime() {
        return PreDeliveryTime;
    }

    public void setPreDeliveryTime(long preDeliveryTime) {
        PreDeliveryTime = preDeliveryTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean getPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public long getPassTime() {
        return passTime;
    }

    public void setPassTime(long passTime) {
        this.passTime = passTime;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
