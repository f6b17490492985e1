/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): told the option indexes each
 * time the user turns a wheel.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
