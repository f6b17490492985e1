/*
 * Request naming a store by id and name and giving two coordinate pairs, the store's and the
 * rider's. All are set separately through setters.
 */
package com.bravovio.horseman.bean.request;

/**
 * The rider arriving at a store, with both positions.
 */
public class RecordArriveReq {
    /**
     * Id and name are independent fields, and nothing here ties the name to the id.
     */
    private int storeId;
    private String storeName;
    /**
     * Store and rider coordinates are separate doubles, so both points travel side by side and no
     * distance is computed here.
     */
    private double storeLat;
    private double storeLng;
    private double horsemanLat;
    private double horsemanLng;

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

    public double getHorsemanLat() {
        return horsemanLat;
    }

    public void setHorsemanLat(double horsemanLat) {
        this.horsemanLat = horsemanLat;
    }

    public double getHorsemanLng() {
        return horsemanLng;
    }

    public void setHorsemanLng(double horsemanLng) {
        this.horsemanLng = horsemanLng;
    }
}
