/*
 * Holds a store's id, name and coordinates together with a list of Bluetooth identifiers, all
 * stored and returned as given.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A store with the Bluetooth MAC addresses that identify it.
 */
public class StoreBlueToothBean implements Serializable {
    private int storeId;
    private String storeName;
    /**
     * Latitude and longitude are doubles that read 0.0 when unset. Since 0.0 is a real point, an
     * unset value cannot be told apart from a real one.
     */
    private double storeLat;
    private double storeLng;
    /**
     * The getter returns the stored list itself, which is null when unset. Entries are kept as
     * strings with no format check.
     */
    private List<String> bluetoothList;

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

    public List<String> getBluetoothList() {
        return bluetoothList;
    }

    public void setBluetoothList(List<String> bluetoothList) {
        this.bluetoothList = bluetoothList;
    }
}
