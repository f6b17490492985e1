/*
 * Request with a store id and start/end time strings, filled through setters. No constructor sets
 * them, so unset fields stay 0 or null.
 */
package com.bravovio.horseman.bean.request;

/**
 * Store and time span of the delivery detail report.
 */
public class DeliveryDetailReq {
    private int storeId;
    /**
     * Stored as given, without any format check.
     */
    private String startTime;
    private String endTime;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
