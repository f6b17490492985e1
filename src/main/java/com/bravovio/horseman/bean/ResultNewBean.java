package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Server reply with a typed data part: status 1 is success, msg explains a failure.
 */
public class ResultNewBean<T> implements Serializable {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
