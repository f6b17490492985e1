/*
 * Holds one order's id, order number, serial number and store name, plus a check flag.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A timed-out order; check is its selection in the list.
 */
public class TimeoutOrderBean implements Serializable {
    /**
     * The int id is kept apart from the string order number, and both are stored as given.
     */
    private int id;
    private String orderNo;
    private String serialNumber;
    private String storeName;
    /**
     * Defaults to false, so every order starts unchecked until setCheck is called.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
