/*
 * Callback contract whose single method receives an order number string.
 */
package com.bravovio.horseman.listener;

/**
 * 描    述：输入订单号搜索订单
 */
public interface SearchOrder {
    void onSearchOrder(String orderNumber);
}
