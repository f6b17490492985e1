/*
 * Holds one delivery order's id, consignee coordinates, status, a push flag and address, built
 * either through the six-argument constructor or empty and filled by setters. toString renders all
 * six values in one line.
 */
package com.bravovio.horseman.bean;

public class DistanceDeliveryOrderInfo {

    private Long orderId;
    /**
     * Public as well as exposed through getters and setters, so the coordinates and orderStatus
     * can be changed directly without going through setConsigneeLat and the other setters.
     */
    public double consigneeLat;
    public double consigneeLng;
    public int orderStatus;
    /**
     * A boolean flag despite its name; getPushTime returns true or false, not a timestamp.
     */
    private boolean pushTime;
    private String address;


    public DistanceDeliveryOrderInfo(Long orderId, double consigneeLat, double consigneeLng, int orderStatus,boolean pushTime,String address) {
        this.orderId = orderId;
        this.consigneeLat = consigneeLat;
        this.consigneeLng = consigneeLng;
        this.orderStatus = orderStatus;
        this.pushTime = pushTime;
        this.address = address;
    }

    public DistanceDeliveryOrderInfo() {
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public double getConsigneeLat() {
        return consigneeLat;
    }

    public void setConsigneeLat(double consigneeLat) {
        this.consigneeLat = consigneeLat;
    }

    public double getConsigneeLng() {
        return consigneeLng;
    }

    public void setConsigneeLng(double consigneeLng) {
        this.consigneeLng = consigneeLng;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean getPushTime() {
        return pushTime;
    }

    public void setPushTime(boolean pushTime) {
        this.pushTime = pushTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Only address is wrapped in single quotes, so a null address prints as 'null' while a
        // null orderId prints as bare null.
        return "DistanceDeliveryOrderInfo{" +
                "orderId=" + orderId +
                ", consigneeLat=" + consigneeLat +
                ", consigneeLng=" + consigneeLng +
                ", orderStatus=" + orderStatus +
                ", pushTime=" + pushTime +
                ", address='" + address + '\'' +
                '}';
    }
}
