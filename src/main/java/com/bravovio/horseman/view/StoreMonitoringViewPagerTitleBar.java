/*
 * Builds a five-tab title bar whose indicator image slides under the tapped label. initView
 * inflates and attaches the layout, sizes the indicator to a fifth of the screen width and the bar
 * to the full width, then wires one click handler per label. Each tap goes through setCurrentPos,
 * which animates the indicator from the old slot to the new one. It notifies the
 * OnBarChangedListener only when the slot changes and then records the new slot in mCurrPos.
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

public class StoreMonitoringViewPagerTitleBar extends LinearLayout {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private TextView tv_name1;
    private TextView tv_name2;
    private TextView tv_name3;
    private TextView tv_name4;
    private TextView tv_name5;
    private ImageView iv_img;
    private WindowManagerUtil windowUtil;
    private KYAnimationUtil animationUtil;
    /**
     * One slot's width in pixels, a fifth of the screen; slot offsets are multiples of it.
     */
    private int moveImgWidth;
    /**
     * Index of the selected tab, 0 to 4; the start offset of the next animation is derived from
     * it.
     */
    private int mCurrPos = 0;

    private OnBarChangedListener barChangedListener;
    public View mView;

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public StoreMonitoringViewPagerTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public StoreMonitoringViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // In the layout editor preview the bar stays empty, since initView is skipped there.
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root has no layout params until addView below supplies
        // default ones. setTotalTitle reads those params, so addView must run first.
        mView = layoutInflater.inflate(R.layout.titlebar_store_monitoring, null);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);
        tv_name3 = (TextView) mView.findViewById(R.id.tv_name3);
        tv_name4 = (TextView) mView.findViewById(R.id.tv_name4);
        tv_name5 = (TextView) mView.findViewById(R.id.tv_name5);
        iv_img = (ImageView) mView.findViewById(R.id.iv_img);

        this.addView(mView);

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
        //初始化TabBar界面
        setTotalTitle();
        //设置指示线条
        setCurrentPos(0);
        initListener();
    }

    private void initListener() {
        tv_name1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(0);
            }
        });

        tv_name2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(1);
            }
        });

        tv_name3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(2);
            }
        });

        tv_name4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(3);
            }
        });

        tv_name5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(4);
            }
        });
    }

    /**
     * 设置TabBar全局配置
     */
    public void setTotalTitle() {
        this.mCurrPos = 0;
        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        // Integer division; for example, a 1080px screen gives 216px per slot.
        params.width = WindowManagerUtil.getScreenWidth(mContext) / 5;
        this.moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / 5;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = mView.getLayoutParams();
        params1.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params1);

    }



    /**
     * 指定位置移动动画
     */
    private void setCurrentPos(int pos) {
        // Every branch makes the same call, passing the old offset mCurrPos * moveImgWidth and the
        // new offset pos * moveImgWidth. For example, moving from tab 1 to tab 3 with 216px slots
        // passes 216 and 648.
        if (pos == 0) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
        } else if (pos == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
        } else if (pos == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
        } else if (pos == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
        } else if (pos == 4) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
        }

        // Repeated taps on the selected tab skip the callback. mCurrPos is updated only after this
        // check, so the comparison still sees the old slot.
        if (barChangedListener != null && pos != mCurrPos) {
            barChangedListener.onChangedPos(pos);
        }

        mCurrPos = pos;
    }

    public interface OnBarChangedListener {
        void onChangedPos(int newPosition);
    }
}
