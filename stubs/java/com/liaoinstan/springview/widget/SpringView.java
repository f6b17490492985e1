/*
 * Stand-in for SpringView (liaoinstan, not served by any registry): a container around one
 * scrolling child. Pulling down at the top past the header's height calls onRefresh, pulling up at
 * the bottom past the footer's height calls onLoadmore; the content follows the finger and stays
 * open on the header or footer until onFinishFreshAndLoad().
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends FrameLayout {

    /** How the content moves while pulled: it follows the finger. */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** What a header or footer supplies: its view and the drag and animation callbacks. */
    public interface DragHandler {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private final FrameLayout mHeaderBox;
    private final FrameLayout mFooterBox;
    private final int mTouchSlop;
    private DragHandler mHeader, mFooter;
    private View mHeaderView, mFooterView;
    private OnFreshListener mListener;
    private Type mType = Type.FOLLOW;
    private boolean mEnableFooter = true;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragDir;
    private boolean mBusy, mPastLimit;
    private float mDownY, mPull;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderBox = new FrameLayout(context);
        mFooterBox = new FrameLayout(context);
        addView(mHeaderBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooterBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setEnableFooter(boolean enable) {
        mEnableFooter = enable;
    }

    public void setHeader(BaseHeader header) {
        mHeader = header;
        mHeaderView = install(mHeaderBox, header);
    }

    public void setFooter(BaseFooter footer) {
        mFooter = footer;
        mFooterView = install(mFooterBox, footer);
    }

    /** Closes an open header or footer after a refresh or load has finished. */
    public void onFinishFreshAndLoad() {
        if (mBusy) {
            DragHandler handler = mPull > 0 ? mHeader : mFooter;
            if (handler != null) {
                handler.onFinishAnim();
            }
        }
        mBusy = false;
        mDragDir = 0;
        move(0);
    }

    private View install(FrameLayout box, DragHandler handler) {
        box.removeAllViews();
        View view = handler.getView(LayoutInflater.from(getContext()), box);
        if (view != box && view.getParent() == null) {
            box.addView(view);
        }
        return view;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderBox && child != mFooterBox) {
                return child;
            }
        }
        return null;
    }

    /**
     * In this stub the pull threshold is the header's or footer's measured height, or 60 dp while
     * that height is still zero, unlike SpringView, whose headers and footers report their own
     * drag limit height.
     */
    private float limit(boolean down) {
        int h = (down ? mHeaderBox : mFooterBox).getHeight();
        return h > 0 ? h : 60 * getResources().getDisplayMetrics().density;
    }

    private void move(float pull) {
        mPull = pull;
        View content = content();
        // The content moves only for FOLLOW, the one type this stub defines; SpringView also
        // offers OVERLAP, where the content stays in place and the header or footer slides over
        // it.
        if (content != null && mType == Type.FOLLOW) {
            content.setTranslationY(pull);
        }
        mHeaderBox.setTranslationY(Math.max(pull, 0) - mHeaderBox.getHeight());
        mFooterBox.setTranslationY(Math.min(pull, 0) + mFooterBox.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        move(mPull);
    }

    /** Starts a pull when the content cannot scroll further in the finger's direction. */
    private boolean startDrag(float dy) {
        View content = content();
        if (mBusy || mListener == null) {
            return false;
        }
        if (dy > mTouchSlop && (content == null || !content.canScrollVertically(-1))) {
            mDragDir = 1;
        } else if (dy < -mTouchSlop && mEnableFooter && (content == null || !content.canScrollVertically(1))) {
            mDragDir = -1;
        } else {
            return false;
        }
        mPastLimit = false;
        DragHandler handler = mDragDir > 0 ? mHeader : mFooter;
        if (handler != null) {
            handler.onPreDrag(mDragDir > 0 ? mHeaderView : mFooterView);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDir = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragDir != 0 || startDrag(ev.getY() - mDownY);
            default:
                return mDragDir != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDir == 0 && !startDrag(ev.getY() - mDownY)) {
                    return true;
                }
                float pull = (ev.getY() - mDownY) / 2;
                pull = mDragDir > 0 ? Math.max(pull, 0) : Math.min(pull, 0);
                move(pull);
                DragHandler handler = mDragDir > 0 ? mHeader : mFooter;
                View view = mDragDir > 0 ? mHeaderView : mFooterView;
                if (handler != null) {
                    handler.onDropAnim(view, (int) pull);
                    boolean past = Math.abs(pull) >= limit(mDragDir > 0);
                    if (past != mPastLimit) {
                        handler.onLimitDes(view, past);
                    }
                }
                mPastLimit = Math.abs(pull) >= limit(mDragDir > 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mDragDir == 0) {
            return;
        }
        boolean down = mDragDir > 0;
        mDragDir = 0;
        if (Math.abs(mPull) < limit(down) || mListener == null) {
            move(0);
            return;
        }
        mBusy = true;
        move(down ? limit(true) : -limit(false));
        DragHandler handler = down ? mHeader : mFooter;
        if (handler != null) {
            handler.onStartAnim();
        }
        if (down) {
            mListener.onRefresh();
        } else {
            mListener.onLoadmore();
        }
    }
}
