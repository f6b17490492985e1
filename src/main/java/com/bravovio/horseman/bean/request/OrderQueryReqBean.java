/*
 * Holds order query filters: store, time range as strings, paging, order number and horseman ID.
 */
package com.bravovio.horseman.bean.request;

import java.io.Serializable;

public class OrderQueryReqBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = -3544721986967413007L;

    public int storeId;
    public String startTimestamp;
    public String endTimestamp;
    public String start_Time;
    public String end_Time;
    public int pageNow;
    public int pageSize;
    public String orderNo;

    /*porter端管理员骑手ID/ android 端登陆时分配骑手的Id*/
    public int horsemanId;
}
