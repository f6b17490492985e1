/*
 * Inflates a layout into a focusable popup whose reported size is the content's own measured size.
 * Builder collects the layout id, window size, a fill-in callback and the outside-touch flag.
 * create inflates the layout, runs the callback on the fresh view, then constructs the window,
 * whose constructor measures the content. getWidth and getHeight then answer from that
 * measurement, ready for computing an offset before showing.
 */
package com.bravovio.horseman.popWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup built from a layout. The builder inflates the layout, lets the caller fill it through
 * ViewInterface.getChildView and sizes the window. getWidth and getHeight give the content's
 * measured size, so callers can place the popup before it is shown.
 */
public class CommonPopupWindow extends PopupWindow {

    private final View mContentView;

    private CommonPopupWindow(View contentView, int width, int height) {
        // The true argument makes the popup focusable, so it takes key events such as back.
        super(contentView, width, height, true);
        mContentView = contentView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measured with no size limit, giving the content's natural size; with MATCH_PARENT passed
        // as width, for example, getWidth still returns the content's pixel width, not the window
        // setting.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public int getWidth() {
        return mContentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return mContentView.getMeasuredHeight();
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Stays 0 unless setView is called; create needs a real layout id to inflate.
         */
        private int mLayoutResId;
        private int mWidth;
        private int mHeight;
        private ViewInterface mViewInterface;
        private boolean mOutsideTouchable;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            mViewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            if (mViewInterface != null) {
                mViewInterface.getChildView(view, mLayoutResId);
            }
            // Built after the callback, so text or views the callback sets are included in the
            // measurement.
            CommonPopupWindow window = new CommonPopupWindow(view, mWidth, mHeight);
            window.setOutsideTouchable(mOutsideTouchable);
            return window;
        }
    }
}
