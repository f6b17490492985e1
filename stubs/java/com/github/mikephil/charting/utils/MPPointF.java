/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a mutable point, used for
 * marker offsets.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
