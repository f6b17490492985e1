package com.bravovio.horseman.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * One row of a detail list: a label on the left and its value on the right. The left text takes
 * the free width and wraps; the right text stays at the end. A layout gives the label with
 * app:leftText.
 */
public class RightAndLeftTextView extends LinearLayout {

    private final TextView mLeft;
    private final TextView mRight;

    public RightAndLeftTextView(Context context) {
        this(context, null);
    }

    public RightAndLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mLeft = new TextView(context);
        mRight = new TextView(context);
        mRight.setGravity(Gravity.END);
        mRight.setPadding(padding, 0, 0, 0);
        addView(mLeft, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeft.setTextColor(getResources().getColor(R.color.address_text_color));
        mRight.setTextColor(getResources().getColor(R.color.title_text_color));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RightAndLeftTextView);
            mLeft.setText(a.getText(R.styleable.RightAndLeftTextView_leftText));
            a.recycle();
        }
    }

    public void setLeftText(CharSequence text) {
        mLeft.setText(text);
    }

    public void setRightText(CharSequence text) {
        mRight.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeft.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }

    /** Size in pixels. */
    public void setLeftTextSize(float size) {
        mLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Size in pixels. */
    public void setRightTextSize(float size) {
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Sets the size of both texts. */
    public void setTextSize(int unit, float size) {
        mLeft.setTextSize(unit, size);
        mRight.setTextSize(unit, size);
    }
}
