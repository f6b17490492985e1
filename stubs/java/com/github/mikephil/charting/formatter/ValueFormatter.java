/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): turns an axis value into its
 * label text.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
