/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): the legend: a colour square and
 * the label of each data set, in a row under the chart.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class Legend extends ComponentBase {

    private static final float TEXT_SIZE = 10f;

    public float height(float density) {
        return isEnabled() ? (TEXT_SIZE + 8) * density : 0;
    }

    public void draw(Canvas canvas, float left, float bottom, List<String> labels, List<Integer> colors, float density) {
        if (!isEnabled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE * density);
        float x = left, size = TEXT_SIZE * density, baseline = bottom - 4 * density;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, baseline - size, x + size, baseline, paint);
            x += size + 4 * density;
            paint.setColor(Color.BLACK);
            String label = String.valueOf(labels.get(i));
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + 12 * density;
        }
    }
}
