/*
 * Paged request with a page number, a page size and an int rider id, each a primitive that stays 0
 * unless its setter is called.
 */
package com.bravovio.horseman.bean.request;

/**
 * One page of the warehouse overview.
 */
public class MaterialOverviewReq {
    private int pageNow;
    private int pageSize;
    /**
     * An int id, so it cannot be null.
     */
    private int horsemanId;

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

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }
}
