/*
 * Wraps a Material TabLayout in a FrameLayout and gives every tab a custom view: a label, an
 * indicator bar and a count badge. Colours, sizes, badge drawables and the tab mode come from XML
 * attributes when the view is built. Callers add tabs with addTab, can link a ViewPager, and set
 * badge numbers with refreshTabNum. A listener added in init restyles every tab on each selection:
 * the selected tab gets the selected colours and a visible indicator, and the others are dimmed.
 */
package com.bravovio.horseman.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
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
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTabLayout extends FrameLayout {

    /**
     * Inner TabLayout from my_tab_layout; every public method acts on it.
     */
    private TabLayout mTabLayout;
    /**
     * Tab labels in the order added, kept in step with mCustomViewList.
     */
    private List<String> mTabList;
    private List<View> mCustomViewList;
    /**
     * Last counts passed to refreshTabNum, by tab position.
     */
    private List<Integer> mNumList;
    private int mSelectIndicatorColor;
    private int mUnSelectTextColor;
    private int mTabNumTextColor;
    private int mSelectTextColor;
    private int mSelectNumBackground;
    private int mUnSelectNumBackground;
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    private int mTabTextSize;
    private int mTabNumTextSize;
    /**
     * 1 picks MODE_FIXED; any other value picks MODE_SCROLLABLE.
     */
    private int mTabMode;


    public MyTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * readAttr must run before the lists and the TabLayout are set up, because the tab mode and
     * the selection colours read below come from it.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        readAttr(context, attrs);
        mTabList = new ArrayList<>();
        mCustomViewList = new ArrayList<>();
        mNumList = new ArrayList<>();
        View tabLayout = LayoutInflater.from(getContext()).inflate(R.layout.my_tab_layout, this, true);
        mTabLayout = tabLayout.findViewById(R.id.my_tab_view);
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab is visited, not only the old and new ones, so all tabs stay consistent
                // even if several were styled by hand.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                    View customView = tabAt.getCustomView();
                    if (customView != null) {
                        TextView tvName = customView.findViewById(R.id.tab_item_text);
                        View selectView = customView.findViewById(R.id.tab_item_indicator);
                        TextView tvNum = customView.findViewById(R.id.tab_item_num);
                        if (i == tab.getPosition()) {
                            tvName.setTextColor(mSelectTextColor);
                            // The indicator colour is applied only on selection, so the unselected
                            // branch just hides the bar.
                            selectView.setBackgroundColor(mSelectIndicatorColor);
                            selectView.setVisibility(View.VISIBLE);
                            tvNum.setBackgroundResource(mSelectNumBackground);
                        } else {
                            tvName.setTextColor(mUnSelectTextColor);
                            selectView.setVisibility(View.INVISIBLE);
                            tvNum.setBackgroundResource(mUnSelectNumBackground);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ;
            }
        });
    }

    private void readAttr(Context context, @Nullable AttributeSet attrs) {

        // The TypedArray indices below are positions in R.styleable.MyTabLayout, and each default
        // is used when that attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        mSelectIndicatorColor = typedArray.getColor(0, Color.parseColor("#B0CFFF"));
        mUnSelectTextColor = typedArray.getColor(8, Color.parseColor("#B0CFFF"));
        mTabNumTextColor = typedArray.getColor(4, Color.parseColor("#333333"));
        mSelectTextColor = typedArray.getColor(7, Color.WHITE);
        // Size defaults are raw pixels, not dp or sp: with no attribute the label is 14px and the
        // badge text 11px.
        mIndicatorHeight = typedArray.getDimensionPixelSize(1, 1);
        mIndicatorWidth = typedArray.getDimensionPixelSize(2, 0);
        mTabTextSize = typedArray.getDimensionPixelSize(9, 14);
        mTabNumTextSize = typedArray.getDimensionPixelSize(5, 11);
        mTabMode = typedArray.getInt(10, 1);
        mSelectNumBackground = typedArray.getResourceId(6, R.drawable.shape_tab_num_selected);
        mUnSelectNumBackground = typedArray.getResourceId(3, R.drawable.shape_tab_num_normal);
        // Recycled once all values are copied into fields, since the TypedArray must not be used
        // after this.
        typedArray.recycle();
    }

    public List<View> getCustomViewList() {
        return mCustomViewList;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * 与 viewPager 关联
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Page swipes move the tab selection.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(getTabLayout()));
        // Tab selection moves the ViewPager page, so both stay in sync in either direction.
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }


    /**
     * 新加一个tab
     */
    public void addTab(String text) {
        // Label, custom view and tab are appended together, so index i refers to the same tab in
        // all three.
        mTabList.add(text);
        // The new tab starts in the unselected text colour; selected styling comes only from the
        // listener set up in init.
        View customView = getTabView(getContext(), mTabLayout, text, mIndicatorWidth, mIndicatorHeight, mTabTextSize, mUnSelectTextColor, mTabNumTextSize, mTabNumTextColor);
        mCustomViewList.add(customView);
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(customView));
    }

    /**
     * Moves the ViewPager to the position of the selected tab; unselect and reselect do nothing.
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


    /**
     * The inflated view is not attached to root; the caller places it in a tab.
     */
    public static View getTabView(Context context, ViewGroup root, String text, int indicatorWidth, int indicatorHeight, int tabTextSize, int tabTextColor, int tabNumTextSize, int tabNumTextColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, root, false);
        TextView tvName = view.findViewById(R.id.tab_item_text);
        TextView tvNum = view.findViewById(R.id.tab_item_num);
        // The indicator's layout size, height included, is overridden only when a positive width
        // is given; otherwise the layout's own size is kept.
        if (indicatorWidth > 0) {
            View selectView = view.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams layoutParams = selectView.getLayoutParams();
            layoutParams.width = indicatorWidth;
            layoutParams.height = indicatorHeight;
            selectView.setLayoutParams(layoutParams);
        }
        tvName.setTextColor(tabTextColor);
        // Sizes are pixels because readAttr used getDimensionPixelSize.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tvName.setText(text);
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabNumTextSize);
        tvNum.setTextColor(tabNumTextColor);

        return view;
    }


    /**
     * 刷新各个Tab 后面数量标记
     */
    public void refreshTabNum(int... num) {
        // Each call replaces all earlier counts rather than merging with them.
        mNumList.clear();
        for (int i : num) {
            mNumList.add(i);
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            View customView = tabAt.getCustomView();
            if (customView != null) {
                TextView tvNum = customView.findViewById(R.id.tab_item_num);
                // With three tabs, refreshTabNum(3, 0) shows "3" on tab 0 and hides the badges on
                // tab 1 (count 0) and tab 2 (no count given).
                if (i < mNumList.size() && mNumList.get(i) > 0) {
                    tvNum.setText("" + mNumList.get(i));
                    tvNum.setVisibility(VISIBLE);
                } else {
                    tvNum.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getmNumList() {
        return mNumList;
    }
}
