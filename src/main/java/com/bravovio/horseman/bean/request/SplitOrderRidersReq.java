/*
 * Names an order and its store by id, through plain getters and setters; both stay 0 until set.
 */
package com.bravovio.horseman.bean.request;

/**
 * Order whose split riders are asked for.
 */
public class SplitOrderRidersReq {
    private int orderId;
    private int storeId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
