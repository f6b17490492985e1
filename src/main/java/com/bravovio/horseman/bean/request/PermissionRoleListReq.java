/*
 * Paged request whose page number, page size and rider role code are all given to the constructor;
 * setters may change them afterwards.
 */
package com.bravovio.horseman.bean.request;

/**
 * One page of permission roles for a rider role.
 */
public class PermissionRoleListReq {
    private int pageNow;
    private int pageSize;
    private int horsemanType;

    /**
     * No checks here: a zero or negative page or size is stored as given.
     */
    public PermissionRoleListReq(int pageNow, int pageSize, int horsemanType) {
        this.pageNow = pageNow;
        this.pageSize = pageSize;
        this.horsemanType = horsemanType;
    }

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

    public int getHorsemanType() {
        return horsemanType;
    }

    public void setHorsemanType(int horsemanType) {
        this.horsemanType = horsemanType;
    }
}
