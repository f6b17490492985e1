/*
 * Holds a time range as strings and a list of store IDs.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class AvgDeliveryKpiReq {
    public String startTime;
    public String endTime;
    public List<Integer> storeIds;
}
