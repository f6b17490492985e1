package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of the order list.
 */
public class OrderItemBean implements Serializable {
    public int status;
    public String msg;
    public OrderItemPageBean data;
}
