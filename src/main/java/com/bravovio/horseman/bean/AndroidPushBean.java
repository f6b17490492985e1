/*
 * Holds a push message: a status, a message and per-order counters, with public fields shaped
 * after the JSON sample below.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class AndroidPushBean {


    /**
     * data : [{"orderId":974644,"payNumber":6,"outTimeNumber":6,"hastenNumber":5},{"orderId":974645,"payNumber":6,"outTimeNumber":6,"hastenNumber":5}]
     * msg : null
     * status : 1
     */

    public int status;
    public String msg;
    public List<OrderInfo> data;

    /**
     * Non-static inner class, so building one by hand needs an enclosing AndroidPushBean instance.
     */
    public class OrderInfo {
        public int orderId;
        public int payNumber;
        public int outTimeNumber;
        public int hastenNumber;
    }
}
