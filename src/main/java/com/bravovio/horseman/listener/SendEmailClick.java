/*
 * Callback contract with one argument-free method invoked by its caller.
 */
package com.bravovio.horseman.listener;

/**
 * 描    述：发送邮件点击事件
 */
public interface SendEmailClick {
    void onSendEmailClick();
}
