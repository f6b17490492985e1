/*
 * Builds each row in code rather than inflating a layout: a MyHScrollView holding six fixed-width
 * centered TextViews, filled from the bean on every getView call. When a row view is created, the
 * listener receives a callback that scrolls that row, so the caller can pass header scrolls to
 * each row; reused rows keep their callback. The rows live in the adapter's own list, changed only
 * by the constructor and setData.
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
import com.bravovio.horseman.bean.ApplyDetailReportBean;
import com.bravovio.horseman.view.MyHScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the material application report: rider, material, type, count, time and approver. Each
 * row is a horizontal scroll view that the adapter hands to the caller, who makes it follow the
 * table header.
 */
public class ApplyDetailAdapter extends BaseAdapter {

    /**
     * Must equal the number of texts built in getView; both loops index 0 to 5.
     */
    private static final int COLUMNS = 6;
    private final Context mContext;
    /**
     * A copy, so later changes to the caller's list show only after setData.
     */
    private final List<ApplyDetailReportBean> mData = new ArrayList<>();
    private final AddOnScrollChangedListener mAddListener;

    public ApplyDetailAdapter(List<ApplyDetailReportBean> data, Context context, AddOnScrollChangedListener listener) {
        mContext = context;
        mAddListener = listener;
        if (data != null) {
            mData.addAll(data);
        }
    }

    /** Shows the rows of a fetched page: the first page replaces the rows, later pages add to them. */
    public void setData(List<ApplyDetailReportBean> data, boolean firstPage) {
        // Later pages append: a first page of 20 and a second of 20 give 40 rows; null data on a
        // first page just empties the list.
        if (firstPage) {
            mData.clear();
        }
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
            // 90 dp in pixels; at density 2.0 this is 180 px, with vertical padding 180 / 8 = 22
            // px.
            int width = (int) (90 * mContext.getResources().getDisplayMetrics().density);
            for (int i = 0; i < COLUMNS; i++) {
                TextView cell = new TextView(mContext);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, width / 8, 0, width / 8);
                cell.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                cells.addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(cells);
            // Registered only when a row view is created, so each row view hands over one callback
            // however often it is rebound.
            if (mAddListener != null) {
                mAddListener.onAddOnScrollChangedListener(new MyHScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // Moves this row to the offset the header reports, keeping its columns
                        // under the header's.
                        row.smoothScrollTo(l, t);
                    }
                });
            }
            convertView = row;
        }
        ApplyDetailReportBean bean = mData.get(position);
        // Type 0 is a requisition, 1 a scrap; any other value shows as a withdrawal.
        int type = bean.getApplyType();
        // Texts follow the column order; applyTime is read as epoch milliseconds and formatted
        // with a new formatter on each call.
        String[] texts = {
                bean.getHorsemanName(),
                bean.getMaterialName(),
                mContext.getString(type == 0 ? R.string.material_requisition
                        : type == 1 ? R.string.application_scrap : R.string.application_withdraw),
                String.valueOf(bean.getApplyCount()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.getApplyTime())),
                bean.getApproverName()};
        // Child 0 of the scroll view is the cells layout added at creation.
        LinearLayout cells = (LinearLayout) ((ViewGroup) convertView).getChildAt(0);
        // A null field shows as "--".
        for (int i = 0; i < COLUMNS; i++) {
            ((TextView) cells.getChildAt(i)).setText(texts[i] == null ? "--" : texts[i]);
        }
        return convertView;
    }

    /**
     * Implemented by the caller to receive each created row's scroll callback.
     */
    public interface AddOnScrollChangedListener {
        void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener);
    }
}
