/*
 * Wraps a Material TabLayout together with left and right arrow buttons, and gives each tab a
 * custom view with a title, a count badge, a divider line and an underline indicator. The
 * constructor reads styling attributes, inflates the layout and installs a listener that restyles
 * every tab whenever one is selected. setupWithViewPager links the tabs and a ViewPager2 in both
 * directions. While the widget is attached to a window, a scroll listener shows or hides the
 * arrows based on how far the tab strip has scrolled. The tab views are built by the static
 * getTabView, and refreshTabNum later fills in their badges by index.
 */
package com.bravovio.horseman.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.UIUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAssignTabLayout extends FrameLayout {

    private TabLayout mTabLayout;
    /**
     * Arrow buttons laid over the tab strip; they are only shown when there are more than four
     * tabs.
     */
    private LinearLayout ll_left_arrow, ll_right_arrow;
    private List<String> mTabList;
    private List<Integer> mNumList;
    private int mUnSelectTextColor;
    private int mTabNumTextColor;
    private int mSelectTextColor;
    private int mTabNumTextSize;
    private int mTabTextSize;
    private int mTabMode;
    /**
     * Filled with the display size in init; its width stands for the visible width of the tab
     * strip in the arrow calculations.
     */
    private Point windowSize = new Point();
    /**
     * Both are kept so that onDetachedFromWindow can unregister the page callback from the same
     * pager it was registered on.
     */
    private ViewPager2.OnPageChangeCallback mOnPageChangeCallback;
    private ViewPager2 mViewPager1;
    /**
     * Built in init, but only registered with the view tree observer while the widget is attached
     * to a window.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    public MyAssignTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyAssignTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyAssignTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyAssignTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * readAttr must run before any tab exists, because the tab listener and addTab read the
     * colours and sizes it sets.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);
        mTabList = new ArrayList<>();
        mNumList = new ArrayList<>();
        // Inflates with attachToRoot true, so the returned view is this FrameLayout and the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.assign_tab_layout, this, true);
        mTabLayout = (TabLayout) view.findViewById(R.id.my_tab_view);
        ll_left_arrow = (LinearLayout) view.findViewById(R.id.ll_left_arrow);
        ll_right_arrow = (LinearLayout) view.findViewById(R.id.ll_right_arrow);
        // A mode value of 1 gives MODE_FIXED and any other value gives MODE_SCROLLABLE; readAttr's
        // default of 2 therefore makes the strip scrollable.
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // Restyles every tab and not just the selected and unselected pair, so tabs added after an
        // earlier selection also get the right colour and indicator. Tabs without a custom view
        // are skipped.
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
                            // Selected and unselected titles use the same pixel size here, so only
                            // the colour and the indicator change.
                            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
                            indicator.setVisibility(View.VISIBLE);
                        } else {
                            tabText.setTextColor(mUnSelectTextColor);
                            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
                            indicator.setVisibility(View.INVISIBLE);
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
        ll_left_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling to x = 0 shows the first tab and triggers the scroll listener, which
                // then hides this arrow.
                mTabLayout.scrollTo(0, 0);
            }
        });
        ll_right_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab strip's first child holds all the tabs, so its measured width is the
                // full scrollable width; for example, 1500 - 1080 = 420 is the scroll position
                // that brings the last tab into view.
                int tabWidth = mTabLayout.getChildAt(0).getMeasuredWidth();
                int scrollX = tabWidth - windowSize.x;
                mTabLayout.scrollTo(scrollX, 0);
            }
        });
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(windowSize);
        // Runs for scroll changes anywhere in this view's tree and works out the arrow visibility
        // again from the current scroll position on each call.
        mOnScrollChangedListener = () -> {
            // With four or fewer tabs, both arrows are hidden no matter what the scroll position
            // is.
            if (mTabLayout.getTabCount() <= 4) {
                ll_right_arrow.setVisibility(View.GONE);
                ll_left_arrow.setVisibility(View.GONE);
            } else {
                int scrollX = mTabLayout.getScrollX();
                // A scrollX of 0 or 1 counts as the left edge, which allows for one pixel of
                // rounding.
                if (scrollX <= 1) {
                    ll_left_arrow.setVisibility(View.GONE);
                    ll_right_arrow.setVisibility(View.VISIBLE);
                } else {
                    ll_left_arrow.setVisibility(View.VISIBLE);
                }
                int recWidth = windowSize.x;
                int realWidth = mTabLayout.getChildAt(0).getMeasuredWidth();
                // At the right edge the right arrow is hidden. For example, with a strip 1500 px
                // wide and a 1080 px window, any scrollX of 420 or more hides it.
                if (scrollX >= realWidth - recWidth) {
                    ll_right_arrow.setVisibility(View.GONE);
                    ll_left_arrow.setVisibility(View.VISIBLE);
                } else {
                    ll_right_arrow.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Sets the arrow state without any scroll having happened. It uses the current scrollX for the
     * left arrow, and with more than four tabs it always shows the right arrow.
     */
    public void setShowArrow() {
        if (mTabLayout.getTabCount() <= 4) {
            ll_right_arrow.setVisibility(View.GONE);
            ll_left_arrow.setVisibility(View.GONE);
        } else {
            if (mTabLayout.getTabCount() <= 4) {
                ll_right_arrow.setVisibility(View.GONE);
                ll_left_arrow.setVisibility(View.GONE);
            } else {
                int scrollX = mTabLayout.getScrollX();
                if (scrollX <= 1) {
                    ll_left_arrow.setVisibility(View.GONE);
                } else {
                    ll_left_arrow.setVisibility(View.VISIBLE);
                }
                ll_right_arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the attributes by index from the MyTabLayout styleable; the second argument of each
     * call is the default used when the attribute is missing.
     */
    private void readAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        mUnSelectTextColor = ta.getColor(8, Color.parseColor("#A6A6A6"));
        mTabNumTextColor = ta.getColor(4, Color.parseColor("#333333"));
        mSelectTextColor = ta.getColor(7, Color.parseColor("#3985FD"));
        // getDimensionPixelSize returns the default unchanged, so a missing size attribute gives
        // 14 raw pixels and not 14 sp.
        mTabTextSize = ta.getDimensionPixelSize(9, 14);
        mTabNumTextSize = ta.getDimensionPixelSize(5, 11);
        mTabMode = ta.getInt(10, 2);
        ta.recycle();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Page changes select the matching tab, and tab selections set the pager's current item, so
     * call this once, after the tabs have been added.
     */
    public void setupWithViewPager(final ViewPager2 viewPager) {
        mViewPager1 = viewPager;
        // Add our custom OnPageChangeCallback to the ViewPager
        mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }
        };
        // This registration lasts until onDetachedFromWindow unregisters it.
        mViewPager1.registerOnPageChangeCallback(mOnPageChangeCallback);
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so the listener is only active
        // while the view is in a window.
        getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null checks let the widget be detached even if setupWithViewPager was never called.
        getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        if (mOnPageChangeCallback != null && mViewPager1 != null) {
            mViewPager1.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * New tabs start in the unselected colour; they change only when the selection listener runs.
     */
    public void addTab(String title, boolean isLastItem) {
        mTabList.add(title);
        View view = getTabView(getContext(), mTabLayout, title, mTabTextSize, mUnSelectTextColor, mTabNumTextSize, mTabNumTextColor, isLastItem);
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(view);
        mTabLayout.addTab(tab);
    }

    /**
     * Puts the tab at the given index in the TabLayout, while the title is still appended to the
     * end of mTabList.
     */
    public void addTab(String title, int location, boolean isLastItem) {
        mTabList.add(title);
        View view = getTabView(getContext(), mTabLayout, title, mTabTextSize, mUnSelectTextColor, mTabNumTextSize, mTabNumTextColor, isLastItem);
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(view);
        mTabLayout.addTab(tab, location);
    }

    /**
     * Builds one tab's view without attaching it to viewGroup, so that the TabLayout can take
     * ownership of it through setCustomView.
     */
    public static View getTabView(Context context, ViewGroup viewGroup, String title, int titleSize, int titleTextColor, int numTextSize, int numTextColor, boolean isLastItem) {
        View tabCustomView = LayoutInflater.from(context).inflate(R.layout.assign_tab_item_layout, viewGroup, false);
        TextView titleTV = (TextView) tabCustomView.findViewById(R.id.tab_item_text);
        TextView numTV = (TextView) tabCustomView.findViewById(R.id.tab_item_num);
        View vLine = tabCustomView.findViewById(R.id.v_line);
        // The divider line is hidden on the tab marked as last, so there is no separator after the
        // final tab.
        vLine.setVisibility(isLastItem ? GONE : VISIBLE);
        int txtLength = (int) titleTV.getPaint().measureText(title);
        View indicator = tabCustomView.findViewById(R.id.tab_item_indicator);
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        // The indicator is the title's measured text width plus dip2px(16); for example, a 60 px
        // title and a return value of 48 give a 108 px indicator.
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
     * Replaces the stored counts and matches them to tabs by index: with three tabs,
     * refreshTabNum(3, 0) shows "3" on the first tab and hides the badges on the second (zero) and
     * the third (no value).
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
                // Counts of zero or less are hidden, and so is any tab past the end of the given
                // values.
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
     * Returns the live list that refreshTabNum clears and refills, so changes made by the caller
     * show through.
     */
    public List<Integer> getmNumList() {
        return mNumList;
    }

    /**
     * Sends each tab selection to the ViewPager2 as the current item, using the tab's position as
     * the page index.
     */
    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private final ViewPager2 mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager2 viewPager) {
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
