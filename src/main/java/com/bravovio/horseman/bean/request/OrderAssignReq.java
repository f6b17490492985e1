/*
 * Filters orders for assignment by store, order and serial number, time span and status, with
 * paging.
 */
package com.bravovio.horseman.bean.request;

public class OrderAssignReq {
    public int storeId;
    public String orderNo;
    public String serialNumber;
    public int pageNow;
    public int pageSize;
    /*0, 86400000
    1, 259200000
    2, 604800000
    3, 1024000000*/
    public int queryTimeType;
    /**
     * 0：全部，1未完成，2 已完成，3以取消，4 未分配，5 待取件
     * 6 待送件
     */
    public int queryStatus;
}
