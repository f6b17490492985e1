/*
 * Response wrapper with a status, a message and one ExtOrderDetailInfoBean.
 */
package com.bravovio.horseman.bean;

public class ExtOrderInfo {
    public int status;
    public String msg;
    public ExtOrderDetailInfoBean data;

    @Override
    public String toString() {
        // ExtOrderDetailInfoBean does not override toString, so data prints as its class name and
        // hash code.
        return "ExtOrderInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
