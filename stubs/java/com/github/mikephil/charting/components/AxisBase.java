/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): what x and y axes share: range,
 * tick labels (through a formatter), grid lines and axis line.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    private Float mMinimum, mMaximum;
    private boolean mGranularityEnabled;
    private ValueFormatter mFormatter;

    /** In dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    /** In dp. */
    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public void setAxisMinimum(float min) {
        mMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mMaximum = max;
    }

    /** When on, ticks are at least 1 apart, so whole-number values are not repeated. */
    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** The lowest value shown: the set minimum, else the data's. */
    public float getMin(float dataMin) {
        return mMinimum != null ? mMinimum : dataMin;
    }

    /** The highest value shown: the set maximum, else the data's. */
    public float getMax(float dataMax) {
        return mMaximum != null ? mMaximum : dataMax;
    }

    /** About six ticks on round steps (1, 2 or 5 times a power of ten) between min and max. */
    protected List<Float> ticks(float min, float max) {
        List<Float> ticks = new ArrayList<>();
        double raw = (max - min) / 5.0;
        if (!(raw > 0)) {
            ticks.add(min);
            return ticks;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        if (mGranularityEnabled && step < 1) {
            step = 1;
        }
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
            ticks.add((float) v);
        }
        return ticks;
    }

    protected String label(float value) {
        if (mFormatter != null) {
            return mFormatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }

    protected Paint textPaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize * density);
        return paint;
    }

    protected static Paint linePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }
}
