/*
 * Request holding a single store id and a list of store ids; the no-argument constructor leaves
 * the id at 0 and the list null.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * Store or stores of the real time data.
 */
public class RealTimeDataReq {
    private int storeId;
    private List<Integer> storeIds;

    public RealTimeDataReq() {
    }

    /**
     * Sets only the id; the list stays null.
     */
    public RealTimeDataReq(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
