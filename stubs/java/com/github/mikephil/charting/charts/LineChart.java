/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a chart of line data sets.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<ILineDataSet> lineDataSets() {
        return mData.getDataSets();
    }

    @Override
    protected List<BarDataSet> barDataSets() {
        return new ArrayList<>();
    }
}
