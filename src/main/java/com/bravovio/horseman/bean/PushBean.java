/*
 * Describes one push message with an id, a type code, the order it refers to and its text, through
 * plain accessors.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A push message: its type, order and text; sendTime in ms.
 */
public class PushBean implements Serializable {
    private int id;
    /**
     * type is an int code stored as received; this class gives no value a special meaning.
     */
    private int type;
    private int orderId;
    private String content;
    /**
     * A long, because millisecond times do not fit in an int.
     */
    private long sendTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
