/*
 * Paged store query with a page number and size, a name filter and an area id. Setters fill every
 * field, and unset ones keep Java's defaults.
 */
package com.bravovio.horseman.bean.request;

/**
 * One page of the store list, filtered by name and area.
 */
public class GetStoreListReq {
    /**
     * No range checks: the ints default to 0 and the name to null if unset.
     */
    private int pageNow;
    private int pageSize;
    private String storeName;
    private int areaId;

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
