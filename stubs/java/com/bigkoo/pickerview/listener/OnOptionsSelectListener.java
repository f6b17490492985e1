/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): receives the chosen option
 * indexes when the picker returns its data.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
