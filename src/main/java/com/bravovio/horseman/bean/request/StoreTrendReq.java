/*
 * Wraps one store id behind a getter and setter; it is 0 until set.
 */
package com.bravovio.horseman.bean.request;

/**
 * Store of the trend chart.
 */
public class StoreTrendReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
