/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): a time picker with one
 * wheel per shown column (year, month, day, hour, minute, second). Each wheel offers only the
 * values that keep the time inside the range, columns that are not shown keep the values of
 * setDate, and returnData() hands the wheels' time to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] mWheels = new WheelView[FIELDS.length];
    /** The value of each wheel's first row. */
    private final int[] mLow = new int[FIELDS.length];
    private Calendar mTime = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options.context);
        mPickerOptions = options;
        initViews();
        for (int i = 0; i < FIELDS.length; i++) {
            final int column = i;
            mWheels[i] = addWheel(options.labels[i], options.xOffsets[i]);
            mWheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            mWheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    turned(column, mLow[column] + index);
                }
            });
        }
        refresh();
    }

    /** Turns the wheels to this time (null: now), brought into the range if it lies outside. */
    public void setDate(Calendar date) {
        mTime = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        Calendar start = mPickerOptions.startDate, end = mPickerOptions.endDate;
        if (start != null && mTime.before(start)) {
            mTime = (Calendar) start.clone();
        } else if (end != null && mTime.after(end)) {
            mTime = (Calendar) end.clone();
        }
        refresh();
    }

    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(mTime.getTime(), null);
        }
    }

    private void turned(int column, int value) {
        put(column, value);
        refresh();
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(mTime.getTime());
        }
    }

    private void put(int column, int value) {
        if (column < 2) {
            // A new year or month keeps the day, cut to the length of the new month.
            int day = mTime.get(Calendar.DAY_OF_MONTH);
            mTime.set(Calendar.DAY_OF_MONTH, 1);
            mTime.set(FIELDS[column], value);
            mTime.set(Calendar.DAY_OF_MONTH, Math.min(day, mTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            mTime.set(FIELDS[column], value);
        }
    }

    /**
     * Gives each wheel the values that the columns before it leave open within the range, moving a
     * column that lies outside them to the nearest one (a turn to a shorter month keeps the hour).
     */
    private void refresh() {
        Calendar start = mPickerOptions.startDate, end = mPickerOptions.endDate;
        for (int i = 0; i < FIELDS.length; i++) {
            int low, high;
            if (i == 0) {
                low = start != null ? start.get(Calendar.YEAR) : 1900;
                high = end != null ? end.get(Calendar.YEAR) : 2100;
            } else {
                low = start != null && samePrefix(start, i) ? start.get(FIELDS[i]) : mTime.getActualMinimum(FIELDS[i]);
                high = end != null && samePrefix(end, i) ? end.get(FIELDS[i]) : mTime.getActualMaximum(FIELDS[i]);
            }
            put(i, Math.max(low, Math.min(high, mTime.get(FIELDS[i]))));
            List<String> items = new ArrayList<>();
            for (int v = low; v <= high; v++) {
                items.add(i == 0 ? String.valueOf(v) : String.format("%02d", i == 1 ? v + 1 : v));
            }
            mLow[i] = low;
            mWheels[i].setItems(items);
            mWheels[i].setCurrentItem(mTime.get(FIELDS[i]) - low);
        }
    }

    /** Whether the columns before this one hold the same values in the bound as in the wheels. */
    private boolean samePrefix(Calendar bound, int column) {
        for (int i = 0; i < column; i++) {
            if (bound.get(FIELDS[i]) != mTime.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }
}
