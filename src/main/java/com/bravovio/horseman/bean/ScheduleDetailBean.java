/*
 * Describes one store shift with its id, its colour and seven rider counts, one field per weekday
 * from Monday to Sunday. All values are stored and returned unchanged through plain accessors.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A store shift with its colour and the number of riders per weekday.
 */
public class ScheduleDetailBean implements Serializable {
    /**
     * A long id, unlike the int fields around it.
     */
    private long storeShiftInfoId;
    /**
     * An int colour, stored without conversion.
     */
    private int color;
    /**
     * Each weekday count defaults to 0, which reads as no riders that day. There is no array, so
     * code that walks the week calls the seven getters in turn, Monday through Sunday.
     */
    private int monday;
    private int tuesday;
    private int wednesday;
    private int thursday;
    private int friday;
    private int saturday;
    private int sunday;

    public long getStoreShiftInfoId() {
        return storeShiftInfoId;
    }

    public void setStoreShiftInfoId(long storeShiftInfoId) {
        this.storeShiftInfoId = storeShiftInfoId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getMonday() {
        return monday;
    }

    public void setMonday(int monday) {
        this.monday = monday;
    }

    public int getTuesday() {
        return tuesday;
    }

    public void setTuesday(int tuesday) {
        this.tuesday = tuesday;
    }

    public int getWednesday() {
        return wednesday;
    }

    public void setWednesday(int wednesday) {
        this.wednesday = wednesday;
    }

    public int getThursday() {
        return thursday;
    }

    public void setThursday(int thursday) {
        this.thursday = thursday;
    }

    public int getFriday() {
        return friday;
    }

    public void setFriday(int friday) {
        this.friday = friday;
    }

    public int getSaturday() {
        return saturday;
    }

    public void setSaturday(int saturday) {
        this.saturday = saturday;
    }

    public int getSunday() {
        return sunday;
    }

    public void setSunday(int sunday) {
        this.sunday = sunday;
    }
}
