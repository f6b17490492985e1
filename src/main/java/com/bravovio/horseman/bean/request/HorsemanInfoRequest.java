/*
 * Filters a staff query by stores, certificate statuses, source, and name or phone, with paging
 * that starts at page 1.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class HorsemanInfoRequest {
    public List<Integer> storeIds;
    /**
     * 查询无、查询有、查询无和有  参考筛选项列表中传值
     */
    public int licenceStatus;
    public int vaccinationCardStatus;
    public int natCardStatus;
    /**
     * 查询无、查询有、查询无和有  参考筛选项列表中传值
     */
    public int plateStatus;
    /**
     * 查询无、查询有、查询无和有  参考筛选项列表中传值
     */
    public int frameStatus;
    /**
     * horsemanSource is a boxed Integer and so can be null, while the other filters are ints that
     * default to 0.
     */
    public Integer horsemanSource;
    /**
     * 分页的页码，从第一页开始，即1
     */
    public int pageNow;
    /**
     * 每页条数
     */
    public int pageSize;
    /**
     * 员工姓名或手机号
     */
    public String nameOrPhone;

    /**
     *
     * 健康卡查询条件
     * 1 查询当前
     * 2 查询预约后，
     * 3 查询全部（查询当前+查询预约后）
     */
    public int healthCardQueryType;
}
