package com.bravovio.horseman.bus.event;

/**
 * Asks the assignment screen to refresh a tab's visibility: type 0 the new-order tab, 1 the others.
 */
public class AssignOrderTabEvent {

    private final int type;

    public AssignOrderTabEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
