/*
 * Reports when the soft keyboard opens or closes by watching how tall the visible part of the
 * activity window is. setListener attaches a global-layout callback to the decor view, and each
 * layout pass measures the visible display frame. The first pass only records that height. A drop
 * of more than 200 px calls keyBoardShow and a rise of more than 200 px calls keyBoardHide; each
 * receives the difference. The stored height is updated only in those two cases, so smaller
 * changes are always compared against the last reported state.
 */
package com.bravovio.horseman.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard showing and hiding, by watching the visible height of the activity's
 * window.
 */
public class SoftKeyBoardListener {
    /** Height changes smaller than this are layout changes, not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // A stored height of zero means nothing has been measured yet, so this pass only
                // sets the baseline. Example: 1800 is recorded; a later pass measuring 1000
                // reports keyBoardShow(800).
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves only after a change has been reported, so several small
                    // shifts that add up past 200 px still count as one change.
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * The caller gets no handle to the instance. It stays reachable through the layout callback it
     * registered on the activity's decor view.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        /**
         * height is the number of pixels by which the visible window area shrank; in keyBoardHide
         * it is the number by which it grew.
         */
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
