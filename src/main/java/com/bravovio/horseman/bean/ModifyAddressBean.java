/*
 * Holds one order's receiver name, phone, address text and coordinates as mutable fields. Callers
 * can fill it from an order and then overwrite it with edited values, because every setter
 * replaces its field in place.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * An order's receiver and address, before and after editing.
 */
public class ModifyAddressBean implements Serializable {
    /**
     * Kept as a String, unlike the int order ids in NotificationBean and MaterialApplicationBean.
     */
    private String orderId;
    private String receiverName;
    private String receiverPhone;
    /**
     * The address text and the coordinates below are independent; setting one does not update the
     * others.
     */
    private String receiverAddress;
    /**
     * Doubles that default to 0.0 when never set, which is a valid coordinate rather than a
     * missing one.
     */
    private double receiverLat;
    private double receiverLng;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public double getReceiverLat() {
        return receiverLat;
    }

    public void setReceiverLat(double receiverLat) {
        this.receiverLat = receiverLat;
    }

    public double getReceiverLng() {
        return receiverLng;
    }

    public void setReceiverLng(double receiverLng) {
        this.receiverLng = receiverLng;
    }
}
