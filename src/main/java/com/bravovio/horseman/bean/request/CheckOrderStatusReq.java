package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * Orders whose current status is asked for.
 */
public class CheckOrderStatusReq {
    private List<Integer> orderIds;

    public List<Integer> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<Integer> orderIds) {
        this.orderIds = orderIds;
    }
}
