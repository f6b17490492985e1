/*
 * Data holder for one store: id, name, latitude, longitude and a distance, filled either through
 * setters or through the all-fields constructor.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A delivery store of the rider with its scope radius (greenDAO entity).
 */
public class DeliveryStoreInfo implements Serializable {
    private int storeId;
    private String storeName;
    private double storeLat;
    private double storeLng;
    /**
     * A whole number with no unit stated here.
     */
    private int distance;

    /**
     * Leaves the numbers at 0 and the name null, for code that fills the fields afterwards.
     */
    public DeliveryStoreInfo() {
    }

    /**
     * Arguments go into fields in the declared order; storeLat and storeLng are both doubles, so
     * passing them in swapped order still compiles.
     */
    public DeliveryStoreInfo(int storeId, String storeName, double storeLat, double storeLng, int distance) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.distance = distance;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
