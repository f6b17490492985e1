/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): the chart's description. It
 * holds no text here, so an enabled description draws nothing; every caller turns it off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
