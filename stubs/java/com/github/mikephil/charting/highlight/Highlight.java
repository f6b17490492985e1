/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): the value the user touched,
 * handed to the marker with its entry.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX, mY;

    public Highlight(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
