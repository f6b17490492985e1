/*
 * Wraps a PopupWindow inflated from popup_orders_reject and fills its reason list anew from
 * AccountInfoManager on every showAtLocation. Each row is a TextView whose tap passes its text to
 * the current listener, and the cancel view dismisses. The window and the list container are made
 * once in the constructor and reused across shows.
 */
package com.bravovio.horseman.popWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.general.AccountInfoManager;

import java.util.List;

/**
 * Bottom popup that offers the reject reasons the account received at login. A tap on a reason
 * hands it to the listener; the popup stays until the caller dismisses it or cancel is tapped.
 * setId/getId keep the order the popup was opened for.
 */
public class OrdersRejectPopWindow {

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mReasons;
    /**
     * Vertical padding of each reason row in pixels: 14dp times the display density, so a density
     * of 3.0 gives 42 px, with any fraction dropped by the int cast.
     */
    private final int mPadding;
    private OnReasonClickListener mListener;
    private int mId;

    public OrdersRejectPopWindow(Context context) {
        mContext = context;
        mPadding = (int) (14 * context.getResources().getDisplayMetrics().density);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_orders_reject, null);
        // Full width, height of the content, and focusable.
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the popup dismiss it.
        mWindow.setOutsideTouchable(true);
        mReasons = view.findViewById(R.id.ll_reasons);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The reasons are read on each show, so a new login's list is offered.
        mReasons.removeAllViews();
        List<String> notes = AccountInfoManager.getRejectNote();
        // With no stored reasons the list stays empty and only cancel is offered.
        if (notes != null) {
            // note is final so each row's click handler keeps its own text.
            for (final String note : notes) {
                TextView item = new TextView(mContext);
                item.setText(note);
                item.setTextSize(15);
                item.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, mPadding, 0, mPadding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, taps are ignored.
                        if (mListener != null) {
                            mListener.onClick(note);
                        }
                    }
                });
                mReasons.addView(item);
            }
        }
        mWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public void setOnReasonClickListener(OnReasonClickListener listener) {
        mListener = listener;
    }

    /**
     * Holds the order id for the caller; it is 0 until set, and a new show does not reset it.
     */
    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public interface OnReasonClickListener {
        void onClick(String reason);
    }
}
