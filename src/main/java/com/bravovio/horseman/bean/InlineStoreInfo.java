/*
 * Holds one cached store record: its ids and name, its coordinates, an assignment distance limit,
 * its Bluetooth codes and upDateTimestamp, the time the record was fetched. The class keeps plain
 * mutable state only. Every getter returns its field unchanged, every setter overwrites it, and
 * nothing is validated or derived.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Store the rider may queue at, cached with the time it was fetched (greenDAO entity).
 */
public class InlineStoreInfo implements Serializable {
    private int storeId;
    private String storeName;
    private String extStoreId;
    private double storeLat;
    private double storeLng;
    /**
     * Kept as an int with no range check, so zero or negative values are stored as given.
     */
    private int assignDistanceLimit;
    /**
     * The list reference is stored as passed, not copied, so later changes to the caller's list
     * show through this object.
     */
    private List<String> bluetoothCodes;
    /**
     * A long set by the caller; the class never refreshes it itself, so it stays at whatever value
     * the record was built or last set with.
     */
    private long upDateTimestamp;

    /**
     * Leaves numbers at zero and references null until the setters run.
     */
    public InlineStoreInfo() {
    }

    /**
     * Assigns each argument to the field of the same name, and does nothing else.
     */
    public InlineStoreInfo(int storeId, String storeName, String extStoreId, double storeLat, double storeLng, int assignDistanceLimit, List<String> bluetoothCodes, long upDateTimestamp) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.extStoreId = extStoreId;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.assignDistanceLimit = assignDistanceLimit;
        this.bluetoothCodes = bluetoothCodes;
        this.upDateTimestamp = upDateTimestamp;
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

    public int getAssignDistanceLimit() {
        return assignDistanceLimit;
    }

    public void setAssignDistanceLimit(int assignDistanceLimit) {
        this.assignDistanceLimit = assignDistanceLimit;
    }

    public List<String> getBluetoothCodes() {
        return bluetoothCodes;
    }

    public void setBluetoothCodes(List<String> bluetoothCodes) {
        this.bluetoothCodes = bluetoothCodes;
    }

    public long getUpDateTimestamp() {
        return upDateTimestamp;
    }

    public void setUpDateTimestamp(long upDateTimestamp) {
        this.upDateTimestamp = upDateTimestamp;
    }
}
