/*
 * Holds an order ID and a tip amount as a plain request bean.
 */
package com.bravovio.horseman.bean.request;

public class AddTipReq {
    private int orderId;
    private float tips;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored float widened to double, while the setter only accepts a float.
     */
    public double getTips() {
        return tips;
    }

    public void setTips(float tips) {
        this.tips = tips;
    }
}
