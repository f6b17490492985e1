/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): the x axis, labelled under the
 * chart.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class XAxis extends AxisBase {

    /** Where the labels go: under the chart. */
    public enum XAxisPosition { BOTTOM }

    /** The labels are always drawn under the chart, the one position there is. */
    public void setPosition(XAxisPosition position) {
    }

    public float labelHeight(float density) {
        return isEnabled() && mDrawLabels ? (mTextSize + 6) * density : 0;
    }

    public void draw(Canvas canvas, RectF content, float min, float max, float density) {
        if (!isEnabled()) {
            return;
        }
        Paint text = textPaint(density);
        text.setTextAlign(Paint.Align.CENTER);
        Paint grid = linePaint(mGridColor, mGridLineWidth * density);
        for (float tick : ticks(min, max)) {
            float x = content.left + (tick - min) / (max - min) * content.width();
            if (mDrawGridLines) {
                canvas.drawLine(x, content.top, x, content.bottom, grid);
            }
            if (mDrawLabels) {
                canvas.drawText(label(tick), x, content.bottom + (mTextSize + 3) * density, text);
            }
        }
        if (mDrawAxisLine) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint(Color.GRAY, density));
        }
    }
}
