/*
 * Reply wrapper for a week of shifts: each entry holds a shift name, its time section, the
 * weekdays it falls on and a colour int.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The rider's shifts of a week.
 */
public class HorsemanShiftsBean implements Serializable {
    private List<HorsemanShifts> data;

    public List<HorsemanShifts> getData() {
        return data;
    }

    public void setData(List<HorsemanShifts> data) {
        this.data = data;
    }

    public static class HorsemanShifts implements Serializable {
        public String storeShiftsName;
        public String storeShiftsSection;
        /**
         * The weekday numbers are stored as given; nothing here fixes which number stands for
         * which day.
         */
        public List<Integer> weekDayList;
        public int color;
    }
}
