/*
 * Builds a two-tab horizontal title bar in code, with each tab a TextView that takes an equal
 * share of the width. mCurrPos holds the selected tab. setCurrentPos updates it and restyles both
 * tabs. A click on the unselected tab calls setCurrentPos and then the listener. Position 0 starts
 * selected without notifying anyone.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Two-tab title of the overall trend screen: 0 is the overview, 1 the ranking. A tap on the other
 * tab selects it and tells the listener its position.
 */
public class OverallTrendTitleTab extends LinearLayout {

    private final TextView[] mTabs = new TextView[2];
    private int mCurrPos = 0;
    private OnBarChangedListener barChangedListener;

    public OverallTrendTitleTab(Context context) {
        this(context, null);
    }

    public OverallTrendTitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.overall_overview, R.string.overall_ranking};
        // This is 10 dp converted by hand, so at density 3 each tab gets 30 px of top and bottom
        // padding.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTabs.length; i++) {
            // pos is a final copy of i, so each click listener keeps its own tab's index.
            final int pos = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab that is already selected does nothing, so the listener
                    // hears only real changes.
                    if (pos != mCurrPos) {
                        setCurrentPos(pos);
                        if (barChangedListener != null) {
                            barChangedListener.onChangedPos(pos);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTabs[i] = tab;
        }
        // Sets the first selection and its colours directly, before any listener can have been
        // set.
        setCurrentPos(0);
    }

    private void setCurrentPos(int pos) {
        mCurrPos = pos;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == pos);
            // The selected tab gets the login_Cursor colour and the other tab gets
            // address_text_color.
            mTabs[i].setTextColor(getResources().getColor(i == pos ? R.color.login_Cursor : R.color.address_text_color));
        }
    }

    public int getCurrPos() {
        return mCurrPos;
    }

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public interface OnBarChangedListener {
        void onChangedPos(int pos);
    }
}
