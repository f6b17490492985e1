/*
 * Callback contract with one argument-free method invoked by its caller.
 */
package com.bravovio.horseman.listener;

/**
 * 描    述：复制文本点击事件
 */
public interface CopyingTextsBtnClick {
    void onCopyingTextsBtnClick();
}
