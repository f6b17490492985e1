package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of the order query.
 */
public class OrderQuery implements Serializable {
    public int status;
    public String msg;
    public OrderQueryBean data;
}
