/*
 * A standalone response with status, message and an OrderDetailInfoBean. toString shows data in
 * Object's default form, because that class has no toString of its own.
 */
package com.bravovio.horseman.bean;

public class OrderDetailInfo {
    public int status;
    public String msg;
    public OrderDetailInfoBean data;

    @Override
    public String toString() {
        return "OrderDetailInfo{" +
                "workStatus=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
