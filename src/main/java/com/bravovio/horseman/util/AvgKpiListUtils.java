/*
 * Builds two parallel lists of 24 picker entries for today, one labelled with each slot's start
 * and one with its end. Entry i in either list carries the same start and end timestamps, which
 * slot computes. Each entry implements IPickerViewData so a picker shows its label.
 */
package com.bravovio.horseman.util;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The hourly time slots of today offered for the average delivery KPI: slot i runs from i:00 to
 * (i+1):00, and the last one ends at 23:59.
 */
public class AvgKpiListUtils {

    /**
     * Eager singleton; the list builders are static and do not need it.
     */
    private static final AvgKpiListUtils INSTANCE = new AvgKpiListUtils();

    public static AvgKpiListUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Slot starts, "00:00" to "23:00".
     */
    public static List<TimeOptionsBeam> getOptionsItems() {
        List<TimeOptionsBeam> items = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            items.add(slot(hour, String.format(Locale.ROOT, "%02d:00", hour)));
        }
        return items;
    }

    /**
     * Slot ends, "01:00" to "23:00" and then "23:59".
     */
    public static List<TimeOptionsBeam> getOptionsEndItems() {
        List<TimeOptionsBeam> items = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            // Label of the end: hour 5 gives "06:00", and hour 23 gives "23:59" instead of
            // "24:00".
            String end = hour == 23 ? "23:59" : String.format(Locale.ROOT, "%02d:00", hour + 1);
            items.add(slot(hour, end));
        }
        return items;
    }

    private static TimeOptionsBeam slot(int hour, String str) {
        // Starts from the current time, so the timestamps belong to the day the lists are built.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // The last slot ends at 23:59:00.000 today, 59 minutes after its start, so no slot reaches
        // the next day; every other slot ends exactly one hour later.
        if (hour == 23) {
            calendar.set(Calendar.MINUTE, 59);
        } else {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return new TimeOptionsBeam(str, start, calendar.getTimeInMillis());
    }

    /**
     * One slot: its label ("HH:mm") and today's start and end timestamps.
     */
    public static class TimeOptionsBeam implements IPickerViewData {
        private final String str;
        private final long startTime;
        private final long endTime;

        public TimeOptionsBeam(String str, long startTime, long endTime) {
            this.str = str;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getStr() {
            return str;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public String getPickerViewText() {
            return str;
        }
    }
}
