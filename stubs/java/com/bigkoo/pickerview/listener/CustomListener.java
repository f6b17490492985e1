/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): called once with the inflated
 * custom layout (setLayoutRes) so the caller can wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
