/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): the settings a builder collects
 * and a picker view reads.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;

    /** Custom layout: its ViewGroup tagged "wheels" receives the wheels, else they go below it. */
    public int layoutRes;
    public CustomListener customListener;
    /** Where the picker is shown; null means the Activity's content view. */
    public ViewGroup decorView;

    /** Time columns shown, in the order year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, true, true, true};
    public Calendar startDate, endDate;
    public String[] labels = new String[6];
    public int[] xOffsets = new int[6];
    public boolean centerLabel = true;

    public int textGravity = Gravity.CENTER;
    public int textSizeContent = 18;
    public int dividerColor = 0xFFd5d5d5;
    public int textColorCenter = 0xFF2a2a2a;
    public int textColorOut = 0xFFa8a8a8;
    public int bgColor = Color.WHITE;
    public float lineSpacingMultiplier = 1.6f;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
