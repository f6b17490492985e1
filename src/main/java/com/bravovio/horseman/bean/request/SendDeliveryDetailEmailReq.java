/*
 * Holds the store, the time span and the target address of a delivery detail report request as
 * plain fields behind getters and setters, with nothing checked or converted.
 */
package com.bravovio.horseman.bean.request;

/**
 * Sends the delivery detail report to an email address.
 */
public class SendDeliveryDetailEmailReq {
    private int storeId;
    /**
     * The start and end times are kept as strings exactly as set; no format is parsed or enforced
     * here.
     */
    private String startTime;
    private String endTime;
    private String email;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
