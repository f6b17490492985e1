/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a chart view that holds its
 * data, x axis, left and right y axes, legend and marker, and draws them on a Canvas: grid and
 * labels, bars, then lines. Touching it highlights the entry nearest the finger along x and shows
 * the marker there. It does not zoom or scroll; it always shows the axes' whole range.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T> extends View {

    protected T mData;
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private MarkerView mMarker;
    private Entry mHighlighted;
    private YAxis.AxisDependency mHighlightedAxis;
    /** Kept from the last drawing for touches: the data area and {xMin, xMax, yMin, yMax} per y axis. */
    private final RectF mContent = new RectF();
    private float[] mBoundsLeft, mBoundsRight;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract List<ILineDataSet> lineDataSets();

    protected abstract List<BarDataSet> barDataSets();

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    /** This chart does not zoom, so there is no y scaling to switch. */
    public void setScaleYEnabled(boolean enabled) {
    }

    private List<ILineDataSet> lines() {
        return mData == null ? new ArrayList<ILineDataSet>() : lineDataSets();
    }

    private List<BarDataSet> bars() {
        return mData == null ? new ArrayList<BarDataSet>() : barDataSets();
    }

    /** Every data set, bars first: its entries, y axis, label and colour, in parallel lists. */
    private void collect(List<List<? extends Entry>> entries, List<YAxis.AxisDependency> axes,
                         List<String> labels, List<Integer> colors) {
        for (BarDataSet set : bars()) {
            entries.add(set.getEntries());
            axes.add(set.getAxisDependency());
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        for (ILineDataSet set : lines()) {
            entries.add(set.getEntries());
            axes.add(set.getAxisDependency());
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
    }

    private static float[] bounds(YAxis axis, float xMin, float xMax, float[] data) {
        boolean empty = data[0] > data[1];
        float min = axis.getMin(empty ? 0 : Math.min(0, data[0]));
        float max = axis.getMax(empty ? 1 : data[1]);
        return new float[]{xMin, xMax, min, max > min ? max : min + 1};
    }

    private float[] bounds(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mBoundsRight : mBoundsLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        List<List<? extends Entry>> entries = new ArrayList<>();
        List<YAxis.AxisDependency> axes = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collect(entries, axes, labels, colors);
        float big = Float.MAX_VALUE;
        // {min, max} of x and of the values on each y axis.
        float[] x = {big, -big}, left = {big, -big}, right = {big, -big};
        for (int i = 0; i < entries.size(); i++) {
            float[] y = axes.get(i) == YAxis.AxisDependency.RIGHT ? right : left;
            for (Entry e : entries.get(i)) {
                x[0] = Math.min(x[0], e.getX());
                x[1] = Math.max(x[1], e.getX());
                y[0] = Math.min(y[0], e.getY());
                y[1] = Math.max(y[1], e.getY());
            }
        }
        boolean noX = x[0] > x[1];
        float xMin = mXAxis.getMin(noX ? 0 : x[0]);
        float xMax = mXAxis.getMax(noX ? 1 : x[1]);
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        mBoundsLeft = bounds(mAxisLeft, xMin, xMax, left);
        mBoundsRight = bounds(mAxisRight, xMin, xMax, right);
        float pad = 8 * density;
        mContent.set(pad + mAxisLeft.labelWidth(mBoundsLeft[2], mBoundsLeft[3], density), pad,
                getWidth() - pad - mAxisRight.labelWidth(mBoundsRight[2], mBoundsRight[3], density),
                getHeight() - pad - mXAxis.labelHeight(density) - mLegend.height(density));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        mAxisLeft.draw(canvas, mContent, mBoundsLeft[2], mBoundsLeft[3], density);
        mAxisRight.draw(canvas, mContent, mBoundsRight[2], mBoundsRight[3], density);
        mXAxis.draw(canvas, mContent, xMin, xMax, density);
        int save = canvas.save();
        canvas.clipRect(mContent);
        for (BarDataSet set : bars()) {
            set.draw(canvas, mContent, bounds(set.getAxisDependency()), mHighlighted, density);
        }
        for (ILineDataSet set : lines()) {
            set.draw(canvas, mContent, bounds(set.getAxisDependency()), mHighlighted, density);
        }
        canvas.restoreToCount(save);
        mLegend.draw(canvas, mContent.left, getHeight() - pad / 2, labels, colors, density);
        if (mMarker != null && mHighlighted != null) {
            float[] b = bounds(mHighlightedAxis);
            mMarker.draw(canvas, px(b, mHighlighted.getX()), py(b, mHighlighted.getY()));
        }
    }

    private float px(float[] b, float x) {
        return mContent.left + (x - b[0]) / (b[1] - b[0]) * mContent.width();
    }

    private float py(float[] b, float y) {
        return mContent.bottom - (y - b[2]) / (b[3] - b[2]) * mContent.height();
    }

    /**
     * In this stub a touch only claims the gesture from the parent and moves the highlight to the
     * entry nearest the finger along x. MPAndroidChart also drags and pinch-zooms the chart by
     * default, and this stub never does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mBoundsLeft == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            highlightNearest(event.getX());
        }
        return true;
    }

    private void highlightNearest(float touchX) {
        Entry best = null;
        YAxis.AxisDependency bestAxis = null;
        float bestDistance = Float.MAX_VALUE;
        List<List<? extends Entry>> entries = new ArrayList<>();
        List<YAxis.AxisDependency> axes = new ArrayList<>();
        collect(entries, axes, new ArrayList<String>(), new ArrayList<Integer>());
        for (int i = 0; i < entries.size(); i++) {
            for (Entry e : entries.get(i)) {
                // The y of the touch plays no part here. Every entry is ranked by its pixel
                // distance along x alone, whereas MPAndroidChart also weighs the vertical distance
                // when it chooses among data sets.
                float distance = Math.abs(px(bounds(axes.get(i)), e.getX()) - touchX);
                if (distance < bestDistance) {
                    best = e;
                    bestAxis = axes.get(i);
                    bestDistance = distance;
                }
            }
        }
        // Touching the entry that is already highlighted leaves it highlighted in this stub. In
        // MPAndroidChart, a tap on the highlighted value clears the highlight.
        if (best != null && best != mHighlighted) {
            mHighlighted = best;
            mHighlightedAxis = bestAxis;
            if (mMarker != null) {
                mMarker.refreshContent(best, new Highlight(best.getX(), best.getY()));
            }
            invalidate();
        }
    }
}
