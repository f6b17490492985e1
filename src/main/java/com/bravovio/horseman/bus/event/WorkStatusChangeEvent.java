/*
 * Event holding one isAppHandle flag, which stays false until setAppHandle is called.
 */
package com.bravovio.horseman.bus.event;

/**
 * 工作状态有变化
 */
public class WorkStatusChangeEvent {
    private boolean isAppHandle;

    public boolean isAppHandle() {
        return isAppHandle;
    }

    public void setAppHandle(boolean appHandle) {
        isAppHandle = appHandle;
    }

}
