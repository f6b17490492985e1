/*
 * Event carrying a single offline flag, fixed at construction and only readable afterwards.
 */
package com.bravovio.horseman.bus.event;

public class ForceUpdateWorkStatusEvent {

    private boolean isOffline;

    public boolean isOffline() {
        return isOffline;
    }

    public ForceUpdateWorkStatusEvent(boolean isOffline) {
        this.isOffline = isOffline;
    }
}
