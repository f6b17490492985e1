/*
 * Stand-in for Android-PickerView (bigkoo, not served by any registry): the picker's overlay. It
 * dims the window, shows the custom layout and the wheels at the bottom, and is added to or
 * removed from the decor view by show() and dismiss(); a tap on the dimmed part dismisses it.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Shows and removes the overlay at once, without the library's slide-in and slide-out animations,
 * and a tap outside always dismisses because there is no setOutSideCancelable switch.
 */
public class BasePickerView {

    /** Tag of the ViewGroup in a custom layout that receives the wheels. */
    private static final String WHEELS_TAG = "wheels";

    protected final Context context;
    protected PickerOptions mPickerOptions;
    private FrameLayout mRootView;
    private ViewGroup mWheelBox;

    public BasePickerView(Context context) {
        this.context = context;
    }

    protected void initViews() {
        mRootView = new FrameLayout(context);
        mRootView.setBackgroundColor(0x60000000);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClickable(true);
        content.setBackgroundColor(mPickerOptions.bgColor);
        mRootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        View custom = null;
        if (mPickerOptions.layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, content, false);
            content.addView(custom);
        }
        View box = custom == null ? null : custom.findViewWithTag(WHEELS_TAG);
        if (box instanceof ViewGroup) {
            mWheelBox = (ViewGroup) box;
        } else {
            LinearLayout row = new LinearLayout(context);
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mWheelBox = row;
        }
        if (custom != null && mPickerOptions.customListener != null) {
            mPickerOptions.customListener.customLayout(custom);
        }
    }

    WheelView addWheel(String label, int xOffset) {
        WheelView wheel = new WheelView(context, mPickerOptions, label, xOffset);
        mWheelBox.addView(wheel);
        return wheel;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = mPickerOptions.decorView;
        if (decor == null) {
            decor = ((Activity) context).findViewById(android.R.id.content);
        }
        decor.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return mRootView != null && mRootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
