package com.bravovio.horseman.adapter.wheelWidget;

import android.content.Context;

/**
 * Items of a wheel: the numbers minValue to maxValue, each written with the format, e.g. "%02d"
 * gives 01, 02 ... The quarter-hour form numbers the quarters of an hour and shows their minutes:
 * 0 to 3 show 00, 15, 30, 45.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final int multiple;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.multiple = 1;
    }

    /** type 1 is the quarter-hour form. */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int type) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = "%02d";
        this.multiple = type == 1 ? 15 : 1;
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = (minValue + index) * multiple;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
