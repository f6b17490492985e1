/*
 * Paged query for one store's orders, narrowed by a serial number and a window of expected finish
 * timestamps. Six setters fill it, and nothing is checked or derived.
 */
package com.bravovio.horseman.bean.request;

/**
 * One page of timed-out orders of a store.
 */
public class GetTimeoutOrderReq {
    /**
     * Paging ints default to 0 when unset.
     */
    private int pageNow;
    private int pageSize;
    private int storeId;
    /**
     * Null unless set; kept as text.
     */
    private String serialNumber;
    /**
     * Both ends of the window are kept as unparsed strings, so nothing here checks that start
     * comes before end.
     */
    private String startExpectedFinishTimestamp;
    private String endExpectedFinishTimestamp;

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

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStartExpectedFinishTimestamp() {
        return startExpectedFinishTimestamp;
    }

    public void setStartExpectedFinishTimestamp(String startExpectedFinishTimestamp) {
        this.startExpectedFinishTimestamp = startExpectedFinishTimestamp;
    }

    public String getEndExpectedFinishTimestamp() {
        return endExpectedFinishTimestamp;
    }

    public void setEndExpectedFinishTimestamp(String endExpectedFinishTimestamp) {
        this.endExpectedFinishTimestamp = endExpectedFinishTimestamp;
    }
}
