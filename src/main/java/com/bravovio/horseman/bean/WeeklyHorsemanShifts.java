/*
 * Describes one day's horseman shifts: a date, a weekday number and a list of HorsemanShift
 * entries. Each HorsemanShift carries a horseman's ids, name and number, plus a work-on and a
 * work-off status. Each status has its own list of ShiftWorkTime entries, and every entry is a
 * time with an early-leave flag and a show flag. The types are plain holders with no logic, and
 * the lists are stored and returned by reference, so edits made through a getter change the shared
 * list.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class WeeklyHorsemanShifts {

    /**
     * date is a long and weekDay an int; neither is checked against the other here.
     */
    private long date;
    private int weekDay;
    private List<HorsemanShift> horsemanShift;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public List<HorsemanShift> getHorsemanShift() {
        return horsemanShift;
    }

    public void setHorsemanShift(List<HorsemanShift> horsemanShift) {
        this.horsemanShift = horsemanShift;
    }

    /**
     * Static nested, so instances can be created without a WeeklyHorsemanShifts object.
     */
    public static class ShiftWorkTime{
        /**
         * time is a long with no unit fixed in this class.
         */
        private long time;
        private boolean earlyLeaveFlag;
        private boolean showItFlag;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isEarlyLeaveFlag() {
            return earlyLeaveFlag;
        }

        public void setEarlyLeaveFlag(boolean earlyLeaveFlag) {
            this.earlyLeaveFlag = earlyLeaveFlag;
        }

        public boolean isShowItFlag() {
            return showItFlag;
        }

        public void setShowItFlag(boolean showItFlag) {
            this.showItFlag = showItFlag;
        }
    }

    /**
     * Static nested like ShiftWorkTime. The ids are longs while horsemanNumber is a String, so it
     * can hold leading zeros or letters.
     */
    public static class HorsemanShift{
        private long horsemanId;
        private String horsemanName;
        private String horsemanNumber;
        private long horsemanShiftId;
        private long storeShiftInfoId;
        /**
         * The two status codes are plain ints with no range checks; each pairs with the list for
         * the same side below.
         */
        private int workOffStatus;
        private int workOnStatus;
        /**
         * Both lists stay null until set, so callers should check before iterating.
         */
        private List<ShiftWorkTime> workOffTimeList;
        private List<ShiftWorkTime> workOnTimeList;

        public long getHorsemanId() {
            return horsemanId;
        }

        public void setHorsemanId(long horsemanId) {
            this.horsemanId = horsemanId;
        }

        public String getHorsemanName() {
            return horsemanName;
        }

        public void setHorsemanName(String horsemanName) {
            this.horsemanName = horsemanName;
        }

        public String getHorsemanNumber() {
            return horsemanNumber;
        }

        public void setHorsemanNumber(String horsemanNumber) {
            this.horsemanNumber = horsemanNumber;
        }

        public long getHorsemanShiftId() {
            return horsemanShiftId;
        }

        public void setHorsemanShiftId(long horsemanShiftId) {
            this.horsemanShiftId = horsemanShiftId;
        }

        public long getStoreShiftInfoId() {
            return storeShiftInfoId;
        }

        public void setStoreShiftInfoId(long storeShiftInfoId) {
            this.storeShiftInfoId = storeShiftInfoId;
        }

        public int getWorkOffStatus() {
            return workOffStatus;
        }

        public void setWorkOffStatus(int workOffStatus) {
            this.workOffStatus = workOffStatus;
        }

        public List<ShiftWorkTime> getWorkOffTimeList() {
            return workOffTimeList;
        }

        public void setWorkOffTimeList(List<ShiftWorkTime> workOffTimeList) {
            this.workOffTimeList = workOffTimeList;
        }

        public int getWorkOnStatus() {
            return workOnStatus;
        }

        public void setWorkOnStatus(int workOnStatus) {
            this.workOnStatus = workOnStatus;
        }

        public List<ShiftWorkTime> getWorkOnTimeList() {
            return workOnTimeList;
        }

        public void setWorkOnTimeList(List<ShiftWorkTime> workOnTimeList) {
            this.workOnTimeList = workOnTimeList;
        }
    }

}
