/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a chart of bars and lines
 * together, bars drawn first.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars are always drawn before lines here. There is no setDrawOrder to change that order, unlike
 * the library's CombinedChart.
 */
public class CombinedChart extends Chart<CombinedData> {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<ILineDataSet> lineDataSets() {
        return mData.getLineData() == null ? new ArrayList<ILineDataSet>() : mData.getLineData().getDataSets();
    }

    @Override
    protected List<BarDataSet> barDataSets() {
        return mData.getBarData() == null ? new ArrayList<BarDataSet>() : mData.getBarData().getDataSets();
    }
}
