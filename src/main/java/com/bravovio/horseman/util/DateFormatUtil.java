package com.bravovio.horseman.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps for display and turns date strings back into timestamps. Dates
 * are "yyyy-MM-dd", clock times "HH:mm", both in the device's time zone.
 */
public class DateFormatUtil {

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String stampToDate(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd HH:mm */
    public static String stampToDate2(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** HH:mm */
    public static String stampToDateOfHM(long time) {
        return format(time, "HH:mm");
    }

    /** yyyy-MM-dd */
    public static String stampToDateOfyMd(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** dd日 HH:mm, the day of month with the time */
    public static String stampToDateOfDayHM(long time) {
        return format(time, "dd日 HH:mm");
    }

    /** MM-dd HH:mm */
    public static String stampToDateThirdOrder(long time) {
        return format(time, "MM-dd HH:mm");
    }

    /** MM-dd HH:mm:ss */
    public static String stampToNoYear(long time) {
        return format(time, "MM-dd HH:mm:ss");
    }

    /** HH:mm:ss */
    public static String stampToHhMmSs(long time) {
        return format(time, "HH:mm:ss");
    }

    /** MM月dd日, the heading of a day's shift times */
    public static String stampToDateShift(long time) {
        return format(time, "MM月dd日");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to a millisecond timestamp; 0 when the text does not parse.
     */
    public static long dateToStampC(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A duration in milliseconds as HH:mm:ss, e.g. 3723000 gives "01:02:03".
     */
    public static String getTime(long duration) {
        long seconds = Math.max(0, duration) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String dayOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    /** 今天 yyyy-MM-dd */
    public static String getToday() {
        return dayOffset(0);
    }

    /** 昨天 yyyy-MM-dd */
    public static String getYesterday() {
        return dayOffset(-1);
    }

    /** 6天前 yyyy-MM-dd, so that with today it spans 7 days */
    public static String getLast6day() {
        return dayOffset(-6);
    }

    /** 一周前 yyyy-MM-dd */
    public static String getLastWeekday() {
        return dayOffset(-7);
    }

    /**
     * Whether the date ("yyyy-MM-dd", time part ignored) has been reached: true for today or any
     * earlier day, e.g. a contract end date that is due.
     */
    public static boolean IsToday(String day) {
        if (day == null || day.length() < 10) {
            return false;
        }
        return day.substring(0, 10).compareTo(getToday()) <= 0;
    }

    /**
     * Whether the clock time now ("HH:mm") lies within [begin, end]. An end before the begin
     * spans midnight, e.g. 22:00-02:00 contains 23:30 and 01:00.
     */
    public static boolean isBelong(String now, String begin, String end) {
        if (now == null || begin == null || end == null) {
            return false;
        }
        if (begin.compareTo(end) <= 0) {
            return now.compareTo(begin) >= 0 && now.compareTo(end) <= 0;
        }
        return now.compareTo(begin) >= 0 || now.compareTo(end) <= 0;
    }
}
