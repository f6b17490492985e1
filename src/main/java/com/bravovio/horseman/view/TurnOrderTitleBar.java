/*
 * Builds a four-tab title bar with a sliding indicator image, whose labels can be renamed from
 * outside. initView inflates and attaches the layout, sizes the indicator to a quarter of the
 * screen width and the bar to the full width, then wires the label clicks. A tap on a label that
 * is not already selected calls setCurrentPos. That method animates the indicator between slot
 * offsets, updates mCurrPos for slots 0 to 3, and then notifies the listener.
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

public class TurnOrderTitleBar extends LinearLayout {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private TextView tv_name1;
    private TextView tv_name2;
    private TextView tv_name3;
    private TextView tv_name4;
    private ImageView iv_img;
    private WindowManagerUtil windowUtil;
    private KYAnimationUtil animationUtil;
    /**
     * Width of one slot in pixels, a quarter of the screen; the indicator's offsets are multiples
     * of it.
     */
    private int moveImgWidth;
    /**
     * Selected slot, 0 to 3; it is also the start slot of the next animation.
     */
    private int mCurrPos = 0;

    public OnBarChangedListener barChangedListener;
    public View mView;

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public TurnOrderTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TurnOrderTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The edit-mode preview skips inflation, leaving the bar empty.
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
        // Inflated with no parent, so addView below must run before initMoveImgParam reads mView's
        // layout params.
        mView = layoutInflater.inflate(R.layout.titlebar_turn_orders, null);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);
        tv_name3 = (TextView) mView.findViewById(R.id.tv_name3);
        tv_name4 = (TextView) mView.findViewById(R.id.tv_name4);
        iv_img = (ImageView) mView.findViewById(R.id.iv_img);

        this.addView(mView);

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
        //初始化TabBar界面
        initMoveImgParam();
        initListener();
    }

    /**
     * Each handler ignores taps on the slot that is already selected. The third label selects slot
     * 3 and the fourth label selects slot 2, so a tap on the third label moves the indicator three
     * slot widths from the left.
     */
    private void initListener() {
        tv_name1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrPos != 0) {
                    setCurrentPos(0);
                }
            }
        });

        tv_name2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrPos != 1) {
                    setCurrentPos(1);
                }
            }
        });

        tv_name3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrPos != 3) {
                    setCurrentPos(3);
                }
            }
        });

        tv_name4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrPos != 2) {
                    setCurrentPos(2);
                }
            }
        });
    }

    /**
     * 设置TabBar名称
     */
    public void setTag1Name(String name) {
        tv_name1.setText(name);
    }

    public void setTag2Name(String name) {
        tv_name2.setText(name);
    }

    public void setTag3Name(String name) {
        tv_name3.setText(name);
    }

    public void setTag4Name(String name) {
        tv_name4.setText(name);
    }

    /**
     * 设置TabBar全局配置
     */
    public void initMoveImgParam() {
        // Resets the selection to 0 without starting an animation or moving the indicator.
        this.mCurrPos = 0;
        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        // Integer division; for example, a 1080px screen gives 270px per slot.
        params.width = WindowManagerUtil.getScreenWidth(mContext) / 4;
        this.moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / 4;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = mView.getLayoutParams();
        params1.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params1);

    }

    /**
     * 指定位置移动动画
     */
    public void setCurrentPos(int pos) {
        // Called from outside as well as from the clicks. Going from slot 0 to slot 2 with 270px
        // slots passes offsets 0 and 540. A pos outside 0 to 3 matches no branch, so neither the
        // indicator nor mCurrPos changes.
        if (pos == 0) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
            mCurrPos = pos;
        } else if (pos == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
            mCurrPos = pos;
        } else if (pos == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
            mCurrPos = pos;
        } else if (pos == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    pos * moveImgWidth, 0f, 0f, 200L, 0));
            mCurrPos = pos;
        }
        // Unlike the click handlers, this notifies on every call, including when pos equals the
        // current slot or lies outside 0 to 3.
        if (barChangedListener != null) {
            barChangedListener.onChangedPos(pos);
        }
    }

    public interface OnBarChangedListener {
        void onChangedPos(int newPosition);
    }
}
