package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A rider's shift of one day in a store, with the state of its punches.
 */
public class StoreShiftsOneDayBean implements Serializable {
    private String horsemanName;
    private String storeShiftsSection;
    private String punchStatusStr;

    public String getHorsemanName() {
        return horsemanName;
    }

    public String getStoreShiftsSection() {
        return storeShiftsSection;
    }

    public String getPunchStatusStr() {
        return punchStatusStr;
    }
}
