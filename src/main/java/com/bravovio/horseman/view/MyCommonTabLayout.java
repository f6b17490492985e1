/*
 * Wraps a Material TabLayout whose tabs use custom views with a title, a count badge and an
 * underline indicator, styled by attributes read once at construction. A built-in selection
 * listener colours the selected tab, enlarges its title and shows its indicator, and resets all
 * the others. setupWithViewPager links the tabs with a classic ViewPager in both directions using
 * two listeners. addTab builds each tab with the static getTabView and also keeps its view in a
 * list, and refreshTabNum sets the count badges by tab index.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.UIUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCommonTabLayout extends FrameLayout {

    private TabLayout mTabLayout;
    private List<String> mTabList;
    private List<Integer> mNumList;
    /**
     * Tab views in the order addTab created them; getCustomViewList returns this same list.
     */
    private List<View> mCustomViewList;
    private int mUnSelectTextColor;
    private int mTabNumTextColor;
    private int mSelectTextColor;
    private int mTabNumTextSize;
    private int mTabTextSize;
    private int mTabMode;

    public MyCommonTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyCommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyCommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * readAttr runs first because the listener and addTab depend on the colours and sizes it
     * reads.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);
        mTabList = new ArrayList<>();
        mCustomViewList = new ArrayList<>();
        mNumList = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_tab_layout, this, true);
        mTabLayout = (TabLayout) view.findViewById(R.id.my_tab_view);
        // A mode attribute of 1 gives fixed tabs; the default of 2, or any other value, gives
        // scrollable tabs.
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View customView = mTabLayout.getTabAt(i).getCustomView();
                    if (customView != null) {
                        TextView tabText = customView.findViewById(R.id.tab_item_text);
                        View indicator = customView.findViewById(R.id.tab_item_indicator);
                        if (i == tab.getPosition()) {
                            tabText.setTextColor(mSelectTextColor);
                            // The selected title is drawn 2 px larger than the others; with the 14
                            // px default it becomes 16 px.
                            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize + 2);
                            indicator.setVisibility(VISIBLE);
                        } else {
                            tabText.setTextColor(mUnSelectTextColor);
                            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
                            indicator.setVisibility(INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void readAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        mUnSelectTextColor = ta.getColor(8, Color.parseColor("#A6A6A6"));
        mTabNumTextColor = ta.getColor(4, Color.parseColor("#333333"));
        mSelectTextColor = ta.getColor(7, Color.parseColor("#3985FD"));
        // A missing size attribute gives the raw default of 14 pixels, because
        // getDimensionPixelSize does not scale the default.
        mTabTextSize = ta.getDimensionPixelSize(9, 14);
        mTabNumTextSize = ta.getDimensionPixelSize(5, 11);
        mTabMode = ta.getInt(10, 2);
        ta.recycle();
    }

    public List<View> getCustomViewList() {
        return mCustomViewList;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * The library's TabLayoutOnPageChangeListener moves the tab selection when pages change, and
     * ViewPagerOnTabSelectedListener moves the pager when tabs are selected. Neither one is
     * removed later.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(getTabLayout()));
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Every tab is added at the end, so indexes in mCustomViewList match tab positions as long as
     * tabs are only added through this method.
     */
    public void addTab(String title) {
        mTabList.add(title);
        View view = getTabView(getContext(), mTabLayout, title, mTabTextSize, mUnSelectTextColor, mTabNumTextSize, mTabNumTextColor);
        mCustomViewList.add(view);
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(view);
        mTabLayout.addTab(tab);
    }

    /**
     * Inflates the tab view unattached so that TabLayout can adopt it; the indicator is made as
     * wide as the title text plus dip2px(16).
     */
    public static View getTabView(Context context, ViewGroup viewGroup, String title, int titleSize, int titleTextColor, int numTextSize, int numTextColor) {
        View tabCustomView = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, viewGroup, false);
        TextView titleTV = (TextView) tabCustomView.findViewById(R.id.tab_item_text);
        TextView numTV = (TextView) tabCustomView.findViewById(R.id.tab_item_num);
        int txtLength = (int) titleTV.getPaint().measureText(title);
        View indicator = tabCustomView.findViewById(R.id.tab_item_indicator);
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.width = txtLength + UIUtils.dip2px(16);
        indicator.setLayoutParams(lp);
        titleTV.setTextColor(titleTextColor);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleTV.setText(title);
        numTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, numTextSize);
        numTV.setTextColor(numTextColor);
        return tabCustomView;
    }

    /**
     * The values are matched to tabs by position. A tab with no value, or with a value of zero or
     * less, has its badge hidden; a positive value is shown as text.
     */
    public void refreshTabNum(int... num) {
        mNumList.clear();
        for (int i : num) {
            mNumList.add(i);
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View customView = mTabLayout.getTabAt(i).getCustomView();
            if (customView != null) {
                TextView numTV = (TextView) customView.findViewById(R.id.tab_item_num);
                if (i < mNumList.size() && mNumList.get(i) > 0) {
                    numTV.setText("" + mNumList.get(i));
                    numTV.setVisibility(VISIBLE);
                } else {
                    numTV.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns the live list, which is cleared and refilled on each refreshTabNum call.
     */
    public List<Integer> getmNumList() {
        return mNumList;
    }

    /**
     * Sets the classic ViewPager's current item to the selected tab's position.
     */
    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
