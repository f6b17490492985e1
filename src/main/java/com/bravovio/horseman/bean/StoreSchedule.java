/*
 * Holds one shift with its id, its name, a time section text and two boolean flags, all stored and
 * returned as given.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A shift of the rider at a store, checked when punching in or out.
 */
public class StoreSchedule implements Serializable {
    private int horsemanShiftId;
    private String scheduleName;
    /**
     * The section is kept as a display string and is not parsed into times here.
     */
    private String storeShiftsSection;
    /**
     * Defaults to false when not set.
     */
    private boolean canPunchCard;
    /**
     * A selection mark separate from canPunchCard; setting one does not change the other.
     */
    private boolean checked;

    public int getHorsemanShiftId() {
        return horsemanShiftId;
    }

    public void setHorsemanShiftId(int horsemanShiftId) {
        this.horsemanShiftId = horsemanShiftId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getStoreShiftsSection() {
        return storeShiftsSection;
    }

    public void setStoreShiftsSection(String storeShiftsSection) {
        this.storeShiftsSection = storeShiftsSection;
    }

    public boolean isCanPunchCard() {
        return canPunchCard;
    }

    public void setCanPunchCard(boolean canPunchCard) {
        this.canPunchCard = canPunchCard;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
