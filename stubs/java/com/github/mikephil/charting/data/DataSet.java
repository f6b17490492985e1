/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a labelled list of entries with
 * its colour, value text and the y axis it is measured on; each kind draws itself.
 */
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    private final String mLabel;
    protected int mColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 10f;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /**
     * Draws the set into the content rectangle; bounds are {xMin, xMax, yMin, yMax} of the axes it
     * is measured on. highlighted is the entry the user touched, or null.
     */
    public abstract void draw(Canvas canvas, RectF content, float[] bounds, Entry highlighted, float density);

    protected static float px(RectF content, float[] bounds, float x) {
        return content.left + (x - bounds[0]) / (bounds[1] - bounds[0]) * content.width();
    }

    protected static float py(RectF content, float[] bounds, float y) {
        return content.bottom - (y - bounds[2]) / (bounds[3] - bounds[2]) * content.height();
    }

    /** Writes each entry's value above its point when values are on. */
    protected void drawValues(Canvas canvas, RectF content, float[] bounds, float density) {
        if (!mDrawValues) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mValueTextColor);
        paint.setTextSize(mValueTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (T e : mEntries) {
            float y = e.getY();
            canvas.drawText(y == (int) y ? String.valueOf((int) y) : String.valueOf(y),
                    px(content, bounds, e.getX()), py(content, bounds, y) - 4 * density, paint);
        }
    }
}
