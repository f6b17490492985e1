/*
 * Describes one message entry: its order id, an exception type code, content text, creation time
 * and a phone number. The phone number has a getter but no setter.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A message of the message center; exceptionType 12 opens its order.
 */
public class NotificationBean implements Serializable {
    /**
     * An int that defaults to 0 when it was never set.
     */
    private int orderId;
    /**
     * Compared by callers as an int code; the class stores any value without checks.
     */
    private int exceptionType;
    private String content;
    private long createTime;
    /**
     * Has no setter here, so it can be read but not set through this class.
     */
    private String phone;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPhone() {
        return phone;
    }
}
