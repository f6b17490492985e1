package com.bravovio.horseman.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab layout helpers.
 */
public class TabLayoutUtils {

    /**
     * Gives every tab an equal share of the width with leftDip/rightDip margins (in dp), so the
     * indicator under a tab is narrowed by those margins. Applied after layout, and again after
     * tabs are added or removed.
     */
    public static void setScaledTabLayout(final TabLayout tabLayout, final int leftDip, final int rightDip) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                int left = UIUtils.dip2px(leftDip);
                int right = UIUtils.dip2px(rightDip);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }
}
