/*
 * Lists the order IDs whose durations should be computed; despite its name, orderId holds a list.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

public class SaveDurationTimeReq {
    /**
     * 需要计算耗时的运单ID
     */
    public List<Integer> orderId;
}
