/*
 * Public-field request for a paged order list, filtered by store ids, status, order number and
 * time type, with no validation.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class TurnOrderListReq {
    public List<Integer> storeListIds;
    public int queryStatus;
    public String orderNo;
    public int queryTimeType;
    public int pageNow;
    public int pageSize;



}
