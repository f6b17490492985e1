/*
 * Callback contract with one argument-free method invoked by its caller.
 */
package com.bravovio.horseman.listener;

/**
 * 描    述：日期选择回调
 */
public interface DateFilter {
    void onDateFilter();
}
