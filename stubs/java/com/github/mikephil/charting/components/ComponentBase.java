/*
 * Stand-in for MPAndroidChart (PhilJay, not served by any registry): a chart part that can be
 * switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
