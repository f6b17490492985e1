package com.bravovio.horseman.bus.event;

/**
 * 平台授权状态有变化
 */
public class PlatformAuthEvent {
}
