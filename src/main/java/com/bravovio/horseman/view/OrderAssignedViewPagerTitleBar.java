/*
 * Draws a row of up to four tab titles above a sliding indicator image as wide as one tab.
 * setTotalTitle sizes the bar to the screen width and shows one label per entry, and setMtab fills
 * it with the four fixed order-status labels. setCurrentPos animates the indicator from the stored
 * position to the new one and then notifies the registered listener. The layout must be inflated
 * by initView before either method is called.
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

public class OrderAssignedViewPagerTitleBar extends LinearLayout {

    private Context mContext;
    public TextView tv_name1, tv_name2, tv_name3, tv_name4;
    public ImageView iv_img;
    private LayoutInflater layoutInflater;
    private View mView;
    /**
     * Index of the tab the indicator was last moved to; used as the starting point of the next
     * animation.
     */
    private int mCurrPos = 0;
    /**
     * Pixel distance between neighbouring tab positions: screen width divided by the title count.
     */
    private int moveImgWidth;
    private List<String> mtitleNames;

    /**
     * Called after every setCurrentPos, with the requested index.
     */
    public OnBarChangedListener barChangedListener;

    public interface OnBarChangedListener {
        void onChangedPos(int pos);
    }

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public OrderAssignedViewPagerTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public OrderAssignedViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Skips inflation in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        initView();
    }

    /**
     * mCurrPos is reset to 0 without animating the indicator.
     */
    public void setMtab() {
        //加载标题Bar
        mtitleNames = new ArrayList<String>();
        mtitleNames.add(mContext.getString(R.string.unallocated_tag));
        mtitleNames.add(mContext.getString(R.string.assigned_tag));
        mtitleNames.add(mContext.getString(R.string.follow_up_manually_tag));
        mtitleNames.add(mContext.getString(R.string.end_delivery_tag));
        setTotalTitle(mtitleNames);
        mCurrPos = 0;
    }


    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        mView = layoutInflater.inflate(R.layout.titlebar_orderassigned, null);
        tv_name1 = ((TextView) mView.findViewById(R.id.tv_name1));
        tv_name2 = ((TextView) mView.findViewById(R.id.tv_name2));
        tv_name3 = ((TextView) mView.findViewById(R.id.tv_name3));
        tv_name4 = ((TextView) mView.findViewById(R.id.tv_name4));
        iv_img = ((ImageView) mView.findViewById(R.id.iv_img));
        // Added with no layout params of its own, so LinearLayout gives it defaults; setTotalTitle
        // relies on that, because it reads mView.getLayoutParams.
        addView(mView);

        Matrix startMatrix = new Matrix();
        startMatrix.postTranslate(0, 0);
        // Starts the indicator image with no translation.
        iv_img.setImageMatrix(startMatrix);


    }

    /**
     * 设置总题目
     */


    public void setTotalTitle(List<String> list) {
        // The list must not be empty, because the widths below divide by its size. Only counts 1
        // to 4 show labels, and any other count leaves all four hidden.
        int count = list.size();
        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        // With a 1080px screen and 4 titles, the indicator is 270px wide and moves 270px per tab.
        params.width = WindowManagerUtil.getScreenWidth(mContext) / count;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / count;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = mView.getLayoutParams();
        // The inner layout is stretched to the full screen width, so the indicator width matches
        // one tab.
        params1.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params1);

        tv_name1.setVisibility(GONE);
        tv_name2.setVisibility(GONE);
        tv_name3.setVisibility(GONE);
        tv_name4.setVisibility(GONE);

        if (count == 1) {
            tv_name1.setVisibility(VISIBLE);
            tv_name1.setText(list.get(0));

        } else if (count == 2) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(list.get(0));
            tv_name2.setText(list.get(1));
        } else if (count == 3) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);

            tv_name1.setText(list.get(0));
            tv_name2.setText(list.get(1));
            tv_name3.setText(list.get(2));

        } else if (count == 4) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name4.setVisibility(VISIBLE);

            tv_name1.setText(list.get(0));
            tv_name2.setText(list.get(1));
            tv_name3.setText(list.get(2));
            tv_name4.setText(list.get(3));
        }
    }

    /**
     * 设置当前指示条所在的位置
     */
    public void setCurrentPos(int i) {
        if (i == 0) {
            // The offsets are the old and new tab index times moveImgWidth; going from tab 1 to
            // tab 3 with 270px tabs slides from 270px to 810px.
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, i * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = i;
        } else if (i == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    i * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = i;
        } else if (i == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    i * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = i;
        } else if (i == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    i * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = i;
        }

        if (barChangedListener != null) {
            barChangedListener.onChangedPos(i);
        }
    }
}
