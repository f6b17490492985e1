/*
 * Callback contract with one argument-free method invoked by its caller.
 */
package com.bravovio.horseman.listener;

/**
 * 描    述：申请按钮点击事件
 */
public interface ApplyBtnClick {
    void onApplyBtnClick();
}
