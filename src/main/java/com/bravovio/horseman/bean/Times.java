package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A merge time span of a store: between startTime and endTime ("HH:mm"), orders of the store are
 * held mergeTime minutes to be combined.
 */
public class Times implements Serializable {
    private String startTime;
    private String endTime;
    private int mergeTime;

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

    public int getMergeTime() {
        return mergeTime;
    }

    public void setMergeTime(int mergeTime) {
        this.mergeTime = mergeTime;
    }
}
