/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a line through its entries in
 * list order, with each entry's icon drawn at its point.
 */
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How points are joined: straight segments. */
    public enum Mode { LINEAR }

    private float mLineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /** Straight segments are the only mode there is. */
    public void setMode(Mode mode) {
    }

    /**
     * The highlighted entry is ignored here, so a touched value gets no highlight lines, unlike
     * MPAndroidChart, whose line renderer draws highlight lines through it.
     */
    @Override
    public void draw(Canvas canvas, RectF content, float[] bounds, Entry highlighted, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor);
        paint.setStrokeWidth(mLineWidth * density);
        Path path = new Path();
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            float x = px(content, bounds, e.getX()), y = py(content, bounds, e.getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        for (Entry e : mEntries) {
            Drawable icon = e.getIcon();
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (8 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (8 * density);
                int x = (int) px(content, bounds, e.getX()), y = (int) py(content, bounds, e.getY());
                icon.setBounds(x - w / 2, y - h / 2, x + w - w / 2, y + h - h / 2);
                icon.draw(canvas);
            }
        }
        drawValues(canvas, content, bounds, density);
    }
}
