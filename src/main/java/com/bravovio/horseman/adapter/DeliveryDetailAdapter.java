/*
 * Builds each row in code: a MyHScrollView holding one LinearLayout of thirteen fixed-width text
 * cells, created once and refilled on every bind. When a row is created, a listener that scrolls
 * it to a given offset is handed to AddOnScrollChangedListener, so the caller can move all rows
 * with the header's scroll. The rows sit in the adapter's own list, filled at construction and
 * replaced by setData.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryDetailBean;
import com.bravovio.horseman.view.MyHScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the delivery detail report, one per time range: orders, amount, riders, overtime,
 * cancelled, reminded and complained orders, then the orders delivered within 30, 45, 60 and 90
 * minutes and over 90. Each row is a horizontal scroll view that the adapter hands to the caller,
 * who makes it follow the table header.
 */
public class DeliveryDetailAdapter extends BaseAdapter {

    /**
     * This must match the length of the texts array in getView, because the cell loop indexes both
     * up to this count.
     */
    private static final int COLUMNS = 13;
    private final Context mContext;
    /**
     * Filled through addAll, so later changes to the caller's list do not show until setData is
     * called.
     */
    private final List<DeliveryDetailBean.DeliveryDetailItem> mData = new ArrayList<>();
    private final AddOnScrollChangedListener mAddListener;

    public DeliveryDetailAdapter(List<DeliveryDetailBean.DeliveryDetailItem> data, Context context, AddOnScrollChangedListener listener) {
        mContext = context;
        mAddListener = listener;
        if (data != null) {
            mData.addAll(data);
        }
    }

    /** Replaces the rows with a new query's result. */
    public void setData(List<DeliveryDetailBean.DeliveryDetailItem> data) {
        // A null list clears the table; notifyDataSetChanged runs either way.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final MyHScrollView row = new MyHScrollView(mContext);
            row.setHorizontalScrollBarEnabled(false);
            LinearLayout cells = new LinearLayout(mContext);
            // This is 90 dp in pixels, truncated. At density 2.0 a cell is 180 px wide, with 180 /
            // 8 = 22 px of padding above and below.
            int width = (int) (90 * mContext.getResources().getDisplayMetrics().density);
            for (int i = 0; i < COLUMNS; i++) {
                TextView cell = new TextView(mContext);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, width / 8, 0, width / 8);
                cell.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                cells.addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(cells);
            // Only newly created rows register; a recycled row keeps the listener it registered
            // when it was built.
            if (mAddListener != null) {
                mAddListener.onAddOnScrollChangedListener(new MyHScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // The row follows whatever offset the caller reports.
                        row.smoothScrollTo(l, t);
                    }
                });
            }
            convertView = row;
        }
        DeliveryDetailBean.DeliveryDetailItem bean = mData.get(position);
        String[] texts = {
                bean.getTimeRange(),
                String.valueOf(bean.getOrderTotal()),
                String.format(Locale.getDefault(), "%.2f", bean.getOrderAmount()),
                String.valueOf(bean.getHorsemanCount()),
                String.valueOf(bean.getOrderOvertimeNum()),
                String.valueOf(bean.getOrderCancelNum()),
                String.valueOf(bean.getReminderNum()),
                String.valueOf(bean.getComplainNum()),
                String.valueOf(bean.getDeliveryThirtyOrders()),
                String.valueOf(bean.getDeliveryFortyFiveOrders()),
                String.valueOf(bean.getDeliverySixtyOrders()),
                String.valueOf(bean.getDeliveryNinetyOrders()),
                String.valueOf(bean.getDeliverySurpassNinetyOrders())};
        // The scroll view's only child is the cell layout added when the row was created.
        LinearLayout cells = (LinearLayout) ((ViewGroup) convertView).getChildAt(0);
        // Only an entry that is itself null, such as a missing time range, shows "--";
        // String.valueOf and String.format never return null.
        for (int i = 0; i < COLUMNS; i++) {
            ((TextView) cells.getChildAt(i)).setText(texts[i] == null ? "--" : texts[i]);
        }
        return convertView;
    }

    public interface AddOnScrollChangedListener {
        void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener);
    }
}
