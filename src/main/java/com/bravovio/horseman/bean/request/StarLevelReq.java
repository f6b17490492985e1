/*
 * Holds the start and end of a time span as strings, stored and returned unchanged; neither is
 * parsed, checked for order or required.
 */
package com.bravovio.horseman.bean.request;

/**
 * Time span of the rider star levels.
 */
public class StarLevelReq {
    private String startTime;
    private String endTime;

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
