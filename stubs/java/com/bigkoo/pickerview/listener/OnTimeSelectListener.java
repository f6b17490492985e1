/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): receives the chosen time when
 * the picker returns its data.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
