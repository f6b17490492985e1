package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shifts of all riders of the stores for a week.
 */
public class OverAllShiftsBean implements Serializable {
    private List<WeeklyStoreShifts> data;

    public List<WeeklyStoreShifts> getData() {
        return data;
    }

    public void setData(List<WeeklyStoreShifts> data) {
        this.data = data;
    }

    public static class WeeklyStoreShifts {
        /**
         * The store's shifts with their colour and the number of riders scheduled each weekday.
         */
        private List<ScheduleDetailBean> scheduleDetailList;
        private List<WeeklyHorsemanShifts> weeklyHorsemanShifts;

        public List<ScheduleDetailBean> getScheduleDetailList() {
            return scheduleDetailList;
        }

        public List<WeeklyHorsemanShifts> getWeeklyHorsemanShifts() {
            return weeklyHorsemanShifts;
        }

        public void setWeeklyHorsemanShifts(List<WeeklyHorsemanShifts> weeklyHorsemanShifts) {
            this.weeklyHorsemanShifts = weeklyHorsemanShifts;
        }
    }
}
