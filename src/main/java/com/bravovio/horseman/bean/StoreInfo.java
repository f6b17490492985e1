/*
 * Holds a store's id, external id, name, coordinates and an int flag. An instance is built either
 * empty or from all six values at once.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Store settings for arrival and receiving (greenDAO entity).
 */
public class StoreInfo implements Serializable {
    private int storeId;
    private String storeName;
    private String extStoreId;
    private double storeLat;
    private double storeLng;
    /**
     * An int, not a boolean, so values other than 0 and 1 can be stored.
     */
    private int alreadyToShop;

    /**
     * The no-argument constructor leaves ints and doubles at 0 and strings null. Frameworks that
     * build objects by reflection and then call setters need it.
     */
    public StoreInfo() {
    }

    /**
     * Sets all six fields in one step, with no checks, in the order id, name, external id,
     * latitude, longitude, flag. Swapping the two double arguments would silently swap latitude
     * and longitude.
     */
    public StoreInfo(int storeId, String storeName, String extStoreId, double storeLat, double storeLng, int alreadyToShop) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.extStoreId = extStoreId;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.alreadyToShop = alreadyToShop;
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

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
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

    public int getAlreadyToShop() {
        return alreadyToShop;
    }

    public void setAlreadyToShop(int alreadyToShop) {
        this.alreadyToShop = alreadyToShop;
    }
}
