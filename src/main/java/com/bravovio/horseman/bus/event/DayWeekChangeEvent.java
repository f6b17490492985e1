/*
 * Event carrying one flag, idDay, set at construction and changeable afterwards through its
 * setter.
 */
package com.bravovio.horseman.bus.event;

public class DayWeekChangeEvent {

    private boolean idDay;

    public boolean isIdDay() {
        return idDay;
    }

    public void setIdDay(boolean idDay) {
        this.idDay = idDay;
    }

    public DayWeekChangeEvent(boolean idDay) {
        this.idDay = idDay;
    }

}
