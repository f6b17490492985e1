/*
 * Holds the must-read filter for a notice query.
 */
package com.bravovio.horseman.bean.request;

public class GetNoticeReq {
    /**
     * 1：必读通知， 不传或者传2表示查询所有
     */
    private int mustRead;

    /**
     * As an int, mustRead reads 0 when never set, which is outside the documented values 1 and 2.
     */
    public int getMustRead() {
        return mustRead;
    }

    public void setMustRead(int mustRead) {
        this.mustRead = mustRead;
    }
}
