/*
 * Request pairing an int order id with a free-text reason, both set through setters without
 * checks.
 */
package com.bravovio.horseman.bean.request;

/**
 * Completes an abnormal order with a reason.
 */
public class CompleteExceptionOrderReq {
    /**
     * Stays 0 if never set.
     */
    private int orderId;
    private String reason;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
