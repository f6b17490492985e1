/*
 * Stores one delivering order's position together with the rider's last position, a distance,
 * timing, address details and status flags. The key is kept as a Long, but getOrderId hands it
 * back as an Integer. Each flag and field is read and written on its own through a getter and
 * setter, and the class itself keeps no rule linking them.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A delivering order watched for the rider leaving its address without finishing it (greenDAO
 * entity). orderId is stored as Long (the key) and read as Integer, the form its callers pass on.
 */
public class LeaveDeliveryOrderInfo implements Serializable {
    /**
     * The only field whose getter and setter use different types.
     */
    private Long orderId;
    private Long hId;
    /**
     * The order's coordinates are kept apart from the rider's coordinates below, so both points
     * can be stored together on the same record.
     */
    private double orderLat;
    private double orderLon;
    private double riderLat;
    private double riderLon;
    /**
     * An int with no unit or range enforced here.
     */
    private int closeDistance;
    private long preDeliveryTime;
    private String address;
    /**
     * The pass flag and passTime are separate fields, so setting one does not update the other.
     */
    private boolean pass;
    /**
     * These booleans get accessors named getIsLeave, getIsLeavePopup and getIsException rather
     * than isLeave and similar.
     */
    private boolean isLeave;
    private boolean isLeavePopup;
    private boolean isException;
    /**
     * Stored as an int, not a boolean, so it can hold more than two values.
     */
    private int payed;
    private String serialNumber;
    private String consigneeAddress;
    private long passTime;
    private int storeId;

    public LeaveDeliveryOrderInfo() {
    }

    /**
     * Assigns every field from its argument of the same name, in declaration order.
     */
    public LeaveDeliveryOrderInfo(Long orderId, Long hId, double orderLat, double orderLon, double riderLat, double riderLon, int closeDistance, long preDeliveryTime, String address, boolean pass, boolean isLeave, boolean isLeavePopup, boolean isException, int payed, String serialNumber, String consigneeAddress, long passTime, int storeId) {
        this.orderId = orderId;
        this.hId = hId;
        this.orderLat = orderLat;
        this.orderLon = orderLon;
        this.riderLat = riderLat;
        this.riderLon = riderLon;
        this.closeDistance = closeDistance;
        this.preDeliveryTime = preDeliveryTime;
        this.address = address;
        this.pass = pass;
        this.isLeave = isLeave;
        this.isLeavePopup = isLeavePopup;
        this.isException = isException;
        this.payed = payed;
        this.serialNumber = serialNumber;
        this.consigneeAddress = consigneeAddress;
        this.passTime = passTime;
        this.storeId = storeId;
    }

    /**
     * Null stays null. Otherwise the Long is narrowed with intValue, which keeps only the low 32
     * bits. For example, 2147483648L reads back as -2147483648, and 4294967297L reads back as 1.
     */
    public Integer getOrderId() {
        return orderId == null ? null : orderId.intValue();
    }

    /**
     * Accepts the full Long range even though getOrderId can return values only within int range.
     */
    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getHId() {
        return hId;
    }

    public void setHId(Long hId) {
        this.hId = hId;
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
        return preDeliveryTime;
    }

    public void setPreDeliveryTime(long preDeliveryTime) {
        this.preDeliveryTime = preDeliveryTime;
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

    public boolean getIsLeave() {
        return isLeave;
    }

    public void setIsLeave(boolean isLeave) {
        this.isLeave = isLeave;
    }

    public boolean getIsLeavePopup() {
        return isLeavePopup;
    }

    public void setIsLeavePopup(boolean isLeavePopup) {
        this.isLeavePopup = isLeavePopup;
    }

    public boolean getIsException() {
        return isException;
    }

    public void setIsException(boolean isException) {
        this.isException = isException;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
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
