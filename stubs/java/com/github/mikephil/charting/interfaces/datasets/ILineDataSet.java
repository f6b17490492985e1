/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): what a line chart needs of a
 * line data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    String getLabel();

    int getColor();

    YAxis.AxisDependency getAxisDependency();

    void draw(Canvas canvas, RectF content, float[] bounds, Entry highlighted, float density);
}
