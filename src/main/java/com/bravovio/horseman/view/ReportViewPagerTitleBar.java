/*
 * Provides a tab title bar for report pages. It holds up to four text labels and an indicator
 * image below them. setTotalTitle sizes the indicator to one tab's share of the screen width and
 * shows one label per title. setCurrentPos slides the indicator from the last selected tab to the
 * new one and reports the new position to the listener. The constructor inflates the views, so
 * setTotalTitle, directly or through setMtab or setMtabVerify, must be called before
 * setCurrentPos. Otherwise the step width is still 0 and the indicator does not move.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.KYAnimationUtil;
import com.bravovio.horseman.util.WindowManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportViewPagerTitleBar extends LinearLayout {

    private WindowManagerUtil windowUtil;
    private KYAnimationUtil animationUtil;
    private LayoutInflater layoutInflater;
    private int mCurrPos = 0;//记录前一次选中的位置

    private List<String> mtitleNames;
    /**
     * The pixel distance between neighbouring tab positions. It stays 0 until setTotalTitle runs.
     */
    private int moveImgWidth;
    private View mView;
    private Context mContext;
    public ImageView iv_img;
    public TextView tv_name1, tv_name2, tv_name3, tv_name4;

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    /**
     * Optional. When it is null, position changes still animate but nobody is notified.
     */
    public OnBarChangedListener barChangedListener;

    public ReportViewPagerTitleBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ReportViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor preview, inflation is skipped, so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    /**
     * Loads the four report tab titles and resets the stored position to 0. The indicator itself
     * is not animated back here.
     */
    public void setMtab() {
        mtitleNames = new ArrayList<>();
        mtitleNames.add(getContext().getString(R.string.sign_in_detail));
        mtitleNames.add(getContext().getString(R.string.rider_to_standard));
        mtitleNames.add(getContext().getString(R.string.stores_subsidiary));
        mtitleNames.add(getContext().getString(R.string.delivery_detail));
        setTotalTitle(mtitleNames);
        mCurrPos = 0;
    }

    /**
     * Loads the two bill tab titles. Like setMtab, it resets only the stored position.
     */
    public void setMtabVerify() {
        mtitleNames = new ArrayList<>();
        mtitleNames.add(mContext.getString(R.string.day_bill));
        mtitleNames.add(mContext.getString(R.string.week_bill));
        setTotalTitle(mtitleNames);
        mCurrPos = 0;
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent, and addView then gives it the layout params
        // that setTotalTitle later reads and widens.
        mView = layoutInflater.inflate(R.layout.titlebar_report, null);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);
        tv_name3 = (TextView) mView.findViewById(R.id.tv_name3);
        tv_name4 = (TextView) mView.findViewById(R.id.tv_name4);
        iv_img = (ImageView) mView.findViewById(R.id.iv_img);

        addView(mView);
        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();
        // A zero translation leaves the indicator at its own origin. All later movement comes from
        // the animation in setCurrentPos.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
    }

    //显示几个标签
    public void setTotalTitle(List<String> titles) {
        // The screen width is split evenly among the tabs. On a 1080-px screen with 4 tabs, the
        // indicator is 270 px wide and each step moves it 270 px.
        int tabSize = titles.size();
        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        params.width = WindowManagerUtil.getScreenWidth(mContext) / tabSize;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / tabSize;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mView.getLayoutParams();
        // The inflated bar is stretched to the full screen width, so the evenly split indicator
        // widths line up with the labels.
        params2.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params2);

        // All labels are hidden first, so switching from four tabs to two leaves no stale labels
        // visible. A list longer than four leaves every label hidden.
        tv_name1.setVisibility(GONE);
        tv_name2.setVisibility(GONE);
        tv_name3.setVisibility(GONE);
        tv_name4.setVisibility(GONE);
        if (tabSize == 1) {
            tv_name1.setVisibility(VISIBLE);
            tv_name1.setText(titles.get(0));
        } else if (tabSize == 2) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(titles.get(0));
            tv_name2.setText(titles.get(1));
        } else if (tabSize == 3) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name1.setText(titles.get(0));
            tv_name2.setText(titles.get(1));
            tv_name3.setText(titles.get(2));

        } else if (tabSize == 4) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name4.setVisibility(VISIBLE);
            tv_name1.setText(titles.get(0));
            tv_name2.setText(titles.get(1));
            tv_name3.setText(titles.get(2));
            tv_name4.setText(titles.get(3));
        }
    }

    public void setCurrentPos(int currPos) {
        if (currPos == 0) {
            // The indicator slides from the previous tab's offset to the new one. For example,
            // going from tab 1 to tab 3 with 270-px steps moves it from 270 to 810.
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currPos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = currPos;
        } else if (currPos == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currPos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = currPos;
        } else if (currPos == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currPos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = currPos;
        } else if (currPos == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currPos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = currPos;
        }

        // The listener is notified on every call, even when the position does not change. It is
        // also called for values outside 0 to 3, which neither animate nor update mCurrPos.
        if (barChangedListener != null) {
            barChangedListener.onChangedPos(currPos);
        }
    }

    /**
     * Receives the tab index passed to setCurrentPos.
     */
    public interface OnBarChangedListener {
        void onChangedPos(int which);
    }

}
