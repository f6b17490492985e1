/*
 * Paged request for the material application report, filtered by a rider name and a start/end time
 * span; all five fields are set through setters without checks.
 */
package com.bravovio.horseman.bean.request;

/**
 * One page of the material application report.
 */
public class MaterialApplyDetailListReq {
    /**
     * pageNow and pageSize default to 0 when unset.
     */
    private int pageNow;
    private int pageSize;
    /**
     * The name and times are strings kept as given, and each stays null unless set.
     */
    private String horsemanName;
    private String startTime;
    private String endTime;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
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
