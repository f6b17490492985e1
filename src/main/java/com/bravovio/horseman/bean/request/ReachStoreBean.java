/*
 * Holds an order ID, here as a String rather than an int.
 */
package com.bravovio.horseman.bean.request;

public class ReachStoreBean {
    public String orderId;
}
