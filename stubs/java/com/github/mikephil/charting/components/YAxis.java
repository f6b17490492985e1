/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a y axis on the left or right
 * of the chart; data sets choose which one measures them.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mSide;
    private boolean mDrawZeroLine;

    public YAxis(AxisDependency side) {
        mSide = side;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public float labelWidth(float min, float max, float density) {
        if (!isEnabled() || !mDrawLabels) {
            return 0;
        }
        Paint text = textPaint(density);
        float width = 0;
        for (float tick : ticks(min, max)) {
            width = Math.max(width, text.measureText(label(tick)));
        }
        return width + 6 * density;
    }

    /**
     * Labels always sit outside the content rectangle in this stub, unlike MPAndroidChart's YAxis,
     * which also offers setPosition with INSIDE_CHART to draw them within the chart.
     */
    public void draw(Canvas canvas, RectF content, float min, float max, float density) {
        if (!isEnabled()) {
            return;
        }
        boolean left = mSide == AxisDependency.LEFT;
        Paint text = textPaint(density);
        text.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint grid = linePaint(mGridColor, mGridLineWidth * density);
        float textX = left ? content.left - 3 * density : content.right + 3 * density;
        for (float tick : ticks(min, max)) {
            float y = content.bottom - (tick - min) / (max - min) * content.height();
            if (mDrawGridLines) {
                canvas.drawLine(content.left, y, content.right, y, grid);
            }
            if (mDrawLabels) {
                canvas.drawText(label(tick), textX, y + mTextSize * density / 3, text);
            }
        }
        if (mDrawZeroLine && min <= 0 && max >= 0) {
            float y = content.bottom - (0 - min) / (max - min) * content.height();
            canvas.drawLine(content.left, y, content.right, y, linePaint(Color.GRAY, density));
        }
        if (mDrawAxisLine) {
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint(Color.GRAY, density));
        }
    }
}
