/*
 * Carries a single int order id, which is 0 until its setter is called.
 */
package com.bravovio.horseman.bean.request;

/**
 * One order id.
 */
public class OrderIdReqBean {
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
