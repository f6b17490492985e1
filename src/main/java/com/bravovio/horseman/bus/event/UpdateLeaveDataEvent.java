package com.bravovio.horseman.bus.event;

/**
 * 用来刷新请假列表
 */
public class UpdateLeaveDataEvent {
}
