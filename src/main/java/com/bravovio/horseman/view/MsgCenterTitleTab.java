/*
 * Builds a message-centre header of up to three tappable tabs, each with a count badge, above an
 * indicator image that slides between them. In setTotalTitle, the horseman role from
 * AccountInfoManager decides whether the middle tab and its divider are hidden. That choice sets
 * the column count and how setCurrentPos maps tab indices to indicator offsets. initView inflates
 * the layout, applies the stored counts, then lays out the tabs and resets the selection to 0. A
 * tap clears that tab's badge, animates the indicator and reports the index to the
 * OnBarChangedListener.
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
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.KYAnimationUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.WindowManagerUtil;

public class MsgCenterTitleTab extends LinearLayout {

    private Context mContext;

    private LayoutInflater layoutInflater;

    private int mCurrPos = 0;

    public ImageView iv_img;
    public TextView tv_name1;
    public TextView tv_name2;
    public TextView tv_name3;

    private int moveImgWidth;

    private WindowManagerUtil windowUtil;
    private KYAnimationUtil animationUtil;

    private View line1;
    private View item1;
    private View item2;
    private View item3;

    private int num1;
    private int num2;
    private int num3;

    private TextView number1;
    private TextView number2;
    private TextView number3;

    // true when the account's horseman role is 0; the second tab is then hidden
    private boolean horseman;

    public View mView;

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
        // The null check lets a count be stored before or without inflation, as in edit mode. The
        // badge shows the number only when it is nonzero and is GONE for 0, and the count and
        // resulting hidden state are logged.
        if (number1 != null) {
            LogOut.showLog("MessageCenterActivity", "\u63a5\u6536\u5230\u7684\u6570\u5b57 setNum1\uff1a " + num1);
            number1.setText(num1 + "");
            number1.setVisibility(num1 == 0 ? View.GONE : View.VISIBLE);
            LogOut.showLog("MessageCenterActivity", "number1 \u662f\u5426\u9690\u85cf\u4e86 \uff1a " + (number1.getVisibility() == View.GONE));
        }
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
        if (number2 != null) {
            LogOut.showLog("MessageCenterActivity", "\u63a5\u6536\u5230\u7684\u6570\u5b57 setNum2\uff1a " + num2);
            number2.setText(num2 + "");
            number2.setVisibility(num2 == 0 ? View.GONE : View.VISIBLE);
            LogOut.showLog("MessageCenterActivity", "number2 \u662f\u5426\u9690\u85cf\u4e86 \uff1a " + (number2.getVisibility() == View.GONE));
        }
    }

    public int getNum3() {
        return num3;
    }

    public void setNum3(int num3) {
        this.num3 = num3;
        if (number3 != null) {
            LogOut.showLog("MessageCenterActivity", "\u63a5\u6536\u5230\u7684\u6570\u5b57 setNum3\uff1a " + num3);
            number3.setText(num3 + "");
            number3.setVisibility(num3 == 0 ? View.GONE : View.VISIBLE);
            LogOut.showLog("MessageCenterActivity", "number3 \u662f\u5426\u9690\u85cf\u4e86 \uff1a " + (number3.getVisibility() == View.GONE));
        }
    }

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    private OnBarChangedListener barChangedListener;

    public MsgCenterTitleTab(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
    }

    public MsgCenterTitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // In the layout editor nothing is inflated and no listeners are attached, since
        // initListener needs the inflated items.
        if (isInEditMode()) {
        } else {
            initView();
            initListener();
        }
    }

    /**
     * Marks tab 0 selected without moving the indicator image.
     */
    public void setMtab() {
        setTotalTitle();
        mCurrPos = 0;
    }

    private void initListener() {
        item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before this badge is cleared, so during onChangedPos getNum1
                // still returns the old count; the other two tabs clear their count first.
                setCurrentPos(0);
                setNum1(0);
            }
        });

        item2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setNum2(0);
                setCurrentPos(1);
            }
        });

        item3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setNum3(0);
                setCurrentPos(2);
            }
        });
    }

    private void initView() {

        layoutInflater = LayoutInflater.from(mContext);
        mView = layoutInflater.inflate(R.layout.titletab_msg_center, null);

        item1 = mView.findViewById(R.id.item_1);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        number1 = (TextView) mView.findViewById(R.id.number1);
        item2 = mView.findViewById(R.id.item_2);
        tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);
        number2 = (TextView) mView.findViewById(R.id.number2);
        item3 = mView.findViewById(R.id.item_3);
        tv_name3 = (TextView) mView.findViewById(R.id.tv_name3);
        number3 = (TextView) mView.findViewById(R.id.number3);

        iv_img = (ImageView) mView.findViewById(R.id.iv_img);
        line1 = mView.findViewById(R.id.line1);

        addView(mView);

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
        // A fresh instance holds 0 for every count, so all badges start hidden.
        setNum1(num1);
        setNum2(num2);
        setNum3(num3);


        setMtab();
    }

    public int getCurrPos() {
        return mCurrPos;
    }

    public void setTotalTitle() {
        // The role is read on each call, so calling setMtab again lays the bar out for the current
        // role.
        boolean isHorseman = AccountInfoManager.getHorsemanRole() == 0;
        horseman = isHorseman;

        // Hiding the middle tab leaves two columns, e.g. on a 1080 px screen moveImgWidth is 540
        // for the horseman role and 360 otherwise.
        int num = isHorseman ? 2 : 3;

        ViewGroup.LayoutParams params = iv_img.getLayoutParams();

        params.width = WindowManagerUtil.getScreenWidth(mContext) / num;

        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / num;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mView.getLayoutParams();
        params2.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params2);
        if (isHorseman) {
            item2.setVisibility(GONE);
            line1.setVisibility(GONE);
        } else {
            item2.setVisibility(VISIBLE);
            line1.setVisibility(VISIBLE);
        }
    }

    public void setCurrentPos(int currentPos) {

        // Reselecting the current tab does nothing, not even a listener call.
        if (currentPos == mCurrPos) {
            return;
        }
        // With the middle tab hidden, index 2 sits in column 1, so offsets are fixed per column
        // instead of taken from the index. Tapping the third tab passes 0 and 540 on a 1080 px
        // screen, and tapping the first passes 540 and 0. Index 1 moves nothing here but still
        // reaches the listener.
        if (horseman) {
            if (currentPos == 0) {
                iv_img.startAnimation(KYAnimationUtil.setTranslate(1 * moveImgWidth, currentPos * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = currentPos;
            } else if (currentPos == 2) {
                iv_img.startAnimation(KYAnimationUtil.setTranslate(0 * moveImgWidth, 1 * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = currentPos;
            }
        } else {
            if (currentPos == 0) {
                // With all three tabs shown, index equals column, e.g. going from tab 2 to 0 on a
                // 1080 px screen passes 720 and 0.
                iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentPos * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = currentPos;
            } else if (currentPos == 1) {
                iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentPos * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = currentPos;
            } else if (currentPos == 2) {
                iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentPos * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = currentPos;
            }
        }

        // Also reached when no branch matched, e.g. an index above 2, so the listener hears an
        // index that mCurrPos did not take.
        if (barChangedListener != null) {

            barChangedListener.onChangedPos(currentPos);
        }
    }

    public interface OnBarChangedListener {
        public void onChangedPos(int index);
    }
}
