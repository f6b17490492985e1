/*
 * Carries a single int order id, set through its setter and 0 otherwise.
 */
package com.bravovio.horseman.bean.request;

/**
 * Order to be assigned again.
 */
public class ReassignOrder {
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
