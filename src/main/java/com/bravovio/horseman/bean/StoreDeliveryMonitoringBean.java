/*
 * One class serves both as a store's row of counts and as the reply that holds those rows in data.
 * Rows implement Comparable, so Collections.sort can order a list of them without a separate
 * comparator.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery figures of a store; the reply carries a list of them in data. Stores order by the
 * orders waiting for delivery.
 */
public class StoreDeliveryMonitoringBean implements Serializable, Comparable<StoreDeliveryMonitoringBean> {
    private String storeName;
    private String extStoreId;
    private int goWorkCount;
    private int deliveryOrders;
    private int confirmedOrders;
    private int completeOrders;
    /**
     * Self-typed list: on the outer reply it holds the rows, and on a row it stays null unless
     * set.
     */
    private List<StoreDeliveryMonitoringBean> data;

    @Override
    public int compareTo(StoreDeliveryMonitoringBean other) {
        // Orders rows by confirmedOrders, ascending, and Integer.compare avoids the overflow that
        // a subtraction could hit. Example: 3 against 5 gives a negative result, so the row with 3
        // sorts first. Equal counts give 0, and a stable sort keeps their input order. Passing
        // null throws NullPointerException.
        return Integer.compare(confirmedOrders, other.confirmedOrders);
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
    }

    public int getGoWorkCount() {
        return goWorkCount;
    }

    public void setGoWorkCount(int goWorkCount) {
        this.goWorkCount = goWorkCount;
    }

    public int getDeliveryOrders() {
        return deliveryOrders;
    }

    public void setDeliveryOrders(int deliveryOrders) {
        this.deliveryOrders = deliveryOrders;
    }

    public int getConfirmedOrders() {
        return confirmedOrders;
    }

    public void setConfirmedOrders(int confirmedOrders) {
        this.confirmedOrders = confirmedOrders;
    }

    public int getCompleteOrders() {
        return completeOrders;
    }

    public void setCompleteOrders(int completeOrders) {
        this.completeOrders = completeOrders;
    }

    public List<StoreDeliveryMonitoringBean> getData() {
        return data;
    }

    public void setData(List<StoreDeliveryMonitoringBean> data) {
        this.data = data;
    }
}
