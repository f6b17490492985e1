/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): the bar data sets of a chart and
 * their bar width.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> mDataSets;

    public BarData(BarDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    /** In x units. */
    public void setBarWidth(float width) {
        for (BarDataSet set : mDataSets) {
            set.mBarWidth = width;
        }
    }

    public void setDrawValues(boolean enabled) {
        for (BarDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }
}
