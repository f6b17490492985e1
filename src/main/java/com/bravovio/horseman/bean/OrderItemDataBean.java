/*
 * Holds one order's server fields as public fields, plus four list-layout values behind accessors.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * An order of the rider's order lists. groupId, groupPosition, viewType and selected are set by
 * the list that groups the orders; selected starts true.
 */
public class OrderItemDataBean implements Serializable {
    public int orderId;
    public String orderNo;
    public String serialNumber;
    public int orderStatus;
    public int storeId;
    public String supplierName;
    public String consigneeAddress;
    public double consigneeLat;
    public double consigneeLng;
    public long finishTime;
    public long dmsOrderTime;
    public long receiveOrderTime;
    public long orderCancelTime;
    public int recDustabce;
    public int rejectTime;
    public int autoRejectTime;
    public int sendType;
    public int payed;
    public int isException;
    public int canNoTouchDelivery;
    public int canMarkException;
    public int exceptionInTakeMeal;
    public int exceptionInDelivery;
    public int exceptionInReadyToStore;
    /**
     * Boxed, unlike the other flags, so it stays null unless set, and unboxing a null value to int
     * throws NullPointerException.
     */
    public Integer isShowSendButton;
    /**
     * groupId, groupPosition and viewType are only stored here; nothing in this class reads or
     * checks them.
     */
    private String groupId;
    private int groupPosition;
    private int viewType;
    /**
     * Starts true, so a new order counts as selected until something clears it.
     */
    private boolean selected = true;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
