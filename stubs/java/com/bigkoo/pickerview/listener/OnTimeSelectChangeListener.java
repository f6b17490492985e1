/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): told the wheels' time each
 * time the user turns a wheel.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
