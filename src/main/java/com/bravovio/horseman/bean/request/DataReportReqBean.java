package com.bravovio.horseman.bean.request;

import java.util.List;

public class DataReportReqBean {
    /**
     * 	:门店ID列表 ,非必填
     */
    public List<Integer> stortIds;
    /**
     * Exists alongside stortIds. Filling one list leaves the other null.
     */
    public List<Integer> storeIds;
    /**
     * 	开始时间戳 ,必填
     */
    public long startTimestamp;
    /**
     * 	结束时间戳 ,必填
     */
    public long endTimestamp;

    public String startTime;
    public String endTime;
    public String startTimeStr;
    public String endTimeStr;
    /**
     * 第几页, 必填
     */
    public int pageNow;
    /**
     * 每页个数 ,必填
     */
    public int pageSize;
    /**
     * 1.外送员 2 .管理员
     */
    public Integer horsemanSource;

    /**
     * 排序类型
     * 170	服务分    服务分：5>4>3>2>1>0
     * 171	送达单    送达单：从高到低
     * 172	取消单    取消单：从高到低
     * 173	超时率    超时率：按超时率从高到低
     * 174	平均时效    平均时效： 从高到低
     * 175	有效时长(打卡时长)  有效时长：从高到低
     * 176	异常单数   异常单：从高到低
     * 177	平均配送距离 平均配送距离：从高到低
     * 178    结算金额  结算金额:从高到低
     */
    public Integer sort;
}
