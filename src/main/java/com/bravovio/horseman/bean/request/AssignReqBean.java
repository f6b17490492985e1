/*
 * Pairs a horseman ID with an order ID for one assignment request.
 */
package com.bravovio.horseman.bean.request;

public class AssignReqBean {
    public int horsemanId;
    public int orderId;
}
