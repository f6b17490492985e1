/*
 * Request holding a store id and from/to time strings, all given at once by the constructor; the
 * setters allow later changes.
 */
package com.bravovio.horseman.bean.request;

/**
 * Store and time span of the order and rider comparison charts.
 */
public class ChartComparisonReq {
    private int storeId;
    /**
     * The times are kept as strings and are never parsed here, so their format is up to the
     * caller.
     */
    private String fromTime;
    private String toTime;

    public ChartComparisonReq(int storeId, String fromTime, String toTime) {
        this.storeId = storeId;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
