/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): bars from zero to each entry's
 * value; the touched bar takes the highlight colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private int mHighLightColor = Color.rgb(255, 187, 115);
    /** Bar width in x units, set through BarData. */
    float mBarWidth = 0.85f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public void draw(Canvas canvas, RectF content, float[] bounds, Entry highlighted, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float base = py(content, bounds, Math.max(bounds[2], Math.min(0, bounds[3])));
        for (BarEntry e : mEntries) {
            paint.setColor(e == highlighted ? mHighLightColor : mColor);
            float top = py(content, bounds, e.getY());
            canvas.drawRect(px(content, bounds, e.getX() - mBarWidth / 2), Math.min(top, base),
                    px(content, bounds, e.getX() + mBarWidth / 2), Math.max(top, base), paint);
        }
        drawValues(canvas, content, bounds, density);
    }
}
