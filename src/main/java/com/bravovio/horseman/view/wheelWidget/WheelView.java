package com.bravovio.horseman.view.wheelWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bravovio.horseman.adapter.wheelWidget.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel column of the date and time dialogs. It draws the adapter's items with the current one
 * in the middle; dragging turns it and it settles on the row nearest the middle, a tap above or
 * below the middle turns to that row. Every change of the current item goes to the changing
 * listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    private final float mItemHeight;
    private final int mTouchSlop;
    private NumericWheelAdapter mAdapter;
    private int mCurrent;
    private float mScroll, mDownY, mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Keeps the current index, cut to the new range without telling the listeners. */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        mCurrent = Math.max(0, Math.min(mCurrent, count() - 1));
        mScroll = mCurrent * mItemHeight;
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** Moves to the item, kept within the adapter's range, and tells the listeners if it changed. */
    public void setCurrentItem(int index) {
        int old = mCurrent;
        mCurrent = Math.max(0, Math.min(index, count() - 1));
        mScroll = mCurrent * mItemHeight;
        invalidate();
        if (old != mCurrent) {
            for (OnWheelChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onChanged(this, old, mCurrent);
            }
        }
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /** A listener added twice is kept once. */
    public void addChangingListener(OnWheelChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        mPaint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, cy - mItemHeight / 2, getWidth(), cy - mItemHeight / 2, mPaint);
        canvas.drawLine(0, cy + mItemHeight / 2, getWidth(), cy + mItemHeight / 2, mPaint);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float toBaseline = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count(); i++) {
            float y = cy + i * mItemHeight - mScroll;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(Math.abs(y - cy) < mItemHeight / 2 ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(mAdapter.getItemText(i), getWidth() / 2f, y + toBaseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mScroll = Math.max(0, Math.min(mScroll - (y - mLastY), (count() - 1) * mItemHeight));
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(Math.abs(y - mDownY) < mTouchSlop
                        ? mCurrent + Math.round((y - getHeight() / 2f) / mItemHeight)
                        : Math.round(mScroll / mItemHeight));
                return true;
            default:
                return true;
        }
    }
}
