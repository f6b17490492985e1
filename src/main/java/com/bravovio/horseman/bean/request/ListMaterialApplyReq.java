/*
 * Filter set for the material application list: two int type codes plus string filters for apply
 * type, approval status and a start/end time span, each stored as given.
 */
package com.bravovio.horseman.bean.request;

/**
 * Filters of the material application list; null fields do not filter.
 */
public class ListMaterialApplyReq {
    /**
     * The two int codes cannot be null and default to 0, so unlike the string fields they always
     * hold a value.
     */
    private int queryType;
    private int requestType;
    private String applyType;
    private String approvedStatus;
    /**
     * Times are strings with no format check here.
     */
    private String startTime;
    private String endTime;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApprovedStatus() {
        return approvedStatus;
    }

    public void setApprovedStatus(String approvedStatus) {
        this.approvedStatus = approvedStatus;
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
