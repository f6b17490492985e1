package com.bravovio.horseman.bean.request;

/**
 * Order whose operating record is asked for.
 */
public class OperatingRecordReq {
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
