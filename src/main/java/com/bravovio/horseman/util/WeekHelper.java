package com.bravovio.horseman.util;

import com.bravovio.horseman.bean.WeekPickerBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Weeks of a year for the week picker.
 */
public class WeekHelper {

    /**
     * The Monday-to-Sunday weeks whose Monday falls in the year, in order. Each week begins Monday
     * 00:00:00.000 and ends Sunday 23:59:59.999, so the weeks of consecutive years join without
     * gaps or overlaps.
     */
    public static List<WeekPickerBean> getWeeksByYear(int year) {
        List<WeekPickerBean> weeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (calendar.get(Calendar.YEAR) == year) {
            Calendar end = (Calendar) calendar.clone();
            end.add(Calendar.DAY_OF_MONTH, 7);
            end.add(Calendar.MILLISECOND, -1);
            weeks.add(new WeekPickerBean(calendar.getTime(), end.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }
}
