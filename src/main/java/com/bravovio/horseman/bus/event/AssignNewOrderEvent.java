package com.bravovio.horseman.bus.event;

/**
 * 订单接单事件
 */
public class AssignNewOrderEvent {
}
