/*
 * Holds paging values, a time range as both timestamps and strings, and a fromType code.
 */
package com.bravovio.horseman.bean.request;

public class DataReportReqBeanParam {
    public int pageNow;
    public int pageSize;
    public long startTimestamp;
    public long endTimestamp;
    public String startTimeStr;
    public String endTimeStr;
    public int fromType;
}
