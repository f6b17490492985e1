/*
 * Stand-in for the contrarywind WheelView used by Android-PickerView (neither served by any
 * registry): one wheel column drawn on a Canvas. Dragging turns it, it settles on the row nearest
 * the centre, a tap on a row above or below turns to that row, and the listener hears each change
 * the user makes.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fling and no cyclic mode: on release it settles straight on the nearest row without
 * coasting and stops at the first and last rows, unlike the library wheel, which keeps turning
 * with the speed of the swipe and can loop round.
 */
class WheelView extends View {

    interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ROWS = 5;

    private final PickerOptions mOptions;
    private final String mLabel;
    private final int mXOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mItems = new ArrayList<>();
    private final float mItemHeight;
    private final int mTouchSlop;
    private int mCurrent;
    private float mScroll, mDownY, mLastY;
    private OnItemSelectedListener mListener;

    WheelView(Context context, PickerOptions options, String label, int xOffset) {
        super(context);
        mOptions = options;
        mLabel = label == null || label.isEmpty() ? null : label;
        mXOffset = xOffset;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(options.textSizeContent * getResources().getDisplayMetrics().scaledDensity);
        mItemHeight = mPaint.getTextSize() * (1 + options.lineSpacingMultiplier);
        int g = options.textGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        mPaint.setTextAlign(g == Gravity.LEFT ? Paint.Align.LEFT : g == Gravity.RIGHT ? Paint.Align.RIGHT : Paint.Align.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(0, (int) (mItemHeight * VISIBLE_ROWS), 1f));
    }

    void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        setCurrentItem(mCurrent);
    }

    void setCurrentItem(int index) {
        mCurrent = Math.max(0, Math.min(index, mItems.size() - 1));
        mScroll = mCurrent * mItemHeight;
        invalidate();
    }

    int getCurrentItem() {
        return mCurrent;
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), cy = getHeight() / 2f, pad = mPaint.getTextSize() / 2;
        Paint.Align align = mPaint.getTextAlign();
        float x = (align == Paint.Align.LEFT ? pad : align == Paint.Align.RIGHT ? width - pad : width / 2) + mXOffset;
        mPaint.setColor(mOptions.dividerColor);
        canvas.drawLine(0, cy - mItemHeight / 2, width, cy - mItemHeight / 2, mPaint);
        canvas.drawLine(0, cy + mItemHeight / 2, width, cy + mItemHeight / 2, mPaint);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float toBaseline = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mItems.size(); i++) {
            float y = cy + i * mItemHeight - mScroll;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            boolean centre = Math.abs(y - cy) < mItemHeight / 2;
            mPaint.setColor(centre ? mOptions.textColorCenter : mOptions.textColorOut);
            String text = mItems.get(i);
            canvas.drawText(mLabel != null && !mOptions.centerLabel ? text + mLabel : text, x, y + toBaseline, mPaint);
            if (centre && mLabel != null && mOptions.centerLabel) {
                float w = mPaint.measureText(text);
                float end = align == Paint.Align.LEFT ? x + w : align == Paint.Align.RIGHT ? x : x + w / 2;
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mLabel, end + pad / 3, cy + toBaseline, mPaint);
                mPaint.setTextAlign(align);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScroll = Math.max(0, Math.min(mScroll - (y - mLastY), (mItems.size() - 1) * mItemHeight));
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = Math.abs(y - mDownY) < mTouchSlop
                        ? mCurrent + Math.round((y - getHeight() / 2f) / mItemHeight)
                        : Math.round(mScroll / mItemHeight);
                int before = mCurrent;
                setCurrentItem(index);
                if (mCurrent != before && mListener != null) {
                    mListener.onItemSelected(mCurrent);
                }
                return true;
            default:
                return true;
        }
    }
}
