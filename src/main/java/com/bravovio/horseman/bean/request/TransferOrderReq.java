/*
 * Wraps one order id behind a getter and setter; it is 0 until set.
 */
package com.bravovio.horseman.bean.request;

/**
 * Order to be transferred.
 */
public class TransferOrderReq {
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
