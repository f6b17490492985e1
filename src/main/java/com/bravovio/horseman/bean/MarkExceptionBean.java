/*
 * A standalone response holding status, message and a boolean result, declared directly instead of
 * inherited.
 */
package com.bravovio.horseman.bean;

/**
 * 标记异常
 */
public class MarkExceptionBean {
    public int status;
    public String msg;
    public boolean data;
}
