package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of queried orders and the total count.
 */
public class OrderQueryBean implements Serializable {
    public int total;
    public List<OrderQueryDataBean> rows = new ArrayList<>();
}
