/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): line and bar data drawn together
 * (bars under lines).
 */
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData mLineData;
    private BarData mBarData;

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(BarData data) {
        mBarData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }
}
