/*
 * Names a horseman, the orders to force-complete for that horseman, and the reason given.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class ForceCompleteOrdersReq {
    /**
     * 完成的订单ID列表
     */
    private List<Integer> orderIds;

    /**
     * 骑手ID
     */
    private int horsemanId;

    /**
     * 完成原因
     */
    private String reason;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * request.
     */
    public List<Integer> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<Integer> orderIds) {
        this.orderIds = orderIds;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
