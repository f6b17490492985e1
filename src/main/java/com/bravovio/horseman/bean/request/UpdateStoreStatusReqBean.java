package com.bravovio.horseman.bean.request;

/**
 * Public snake_case fields; store_status is 0 when unset, the value listed as open.
 */
public class UpdateStoreStatusReqBean {

    /**
     * 门店id
     */
    public int store_id;

    /**
     * 门店状态 0开店 1休息 2歇业
     */
    public int store_status;

    /**
     * 修改人
     */
    public String update_user;

}
