package com.bravovio.horseman.bean.request;

/**
 * Marks one notice as read.
 */
public class NoticeReadReq {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
