package com.bravovio.horseman.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * Number helpers for the date wheels and distance labels.
 */
public class MathUtils {

    /**
     * Days in the month (1-12) of the year, e.g. (2024, 2) gives 29.
     */
    public static int DayForMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The numbers from min to max inclusive, e.g. (1, 3) gives {1, 2, 3}; empty when max < min.
     */
    public static int[] MaxAndMin(int min, int max) {
        int size = Math.max(0, max - min + 1);
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = min + i;
        }
        return values;
    }

    /**
     * Two decimals, e.g. 2.345 gives "2.35".
     */
    public static String changeDouble(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
