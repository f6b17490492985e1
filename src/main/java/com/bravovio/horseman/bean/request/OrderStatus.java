/*
 * Carries a reject note or a problem note for one order ID.
 */
package com.bravovio.horseman.bean.request;

public class OrderStatus {
    /**
     * 拒单原因
     */
    public String rejectNote;
    /**
     * 问题件原因
     */
    public String questionNote;
    /**
     * 订单ID
     */
    public int orderId;
}
