/*
 * Carries one order list from the server with the rider's counters and work state, all as public
 * fields.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One order list with the rider's counters and status.
 */
public class OrderItemPageBean implements Serializable {
    /**
     * Starts as an empty list rather than null.
     */
    public List<OrderItemDataBean> orders = new ArrayList<>();
    public int waitDeliveryNumber;
    public int deliveryNumber;
    public int cancelNumber;
    public int exceptionalNumber;
    public int waitDeliveryNumberExp;
    public int deliveryNumberExp;
    public int deliveryStatus;
    public int workStatus;
    public int canDelivery;
}
