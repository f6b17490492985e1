/*
 * Builds each row in code as a MyHScrollView holding one LinearLayout of six fixed-width text
 * cells, created once per row and refilled on each bind. New rows hand the caller a listener that
 * scrolls them to a given offset, so the caller can keep them in line with the header. Rows sit in
 * the adapter's own list, which grows page by page through updateMaterialOverViewBeans and is
 * never cleared here.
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
import com.bravovio.horseman.bean.MaterialOverViewBean;
import com.bravovio.horseman.view.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the material warehouse report: material, warehouse, total, stocked, granted and
 * scrapped. Each row is a horizontal scroll view that the adapter hands to the caller, who makes it
 * follow the table header.
 */
public class MaterialWarehouseAdapter extends BaseAdapter {

    /**
     * This must match the length of the texts array, because both the cell loop and the fill loop
     * use it.
     */
    private static final int COLUMNS = 6;
    private final Context mContext;
    private final List<MaterialOverViewBean> mData = new ArrayList<>();
    private final AddOnScrollChangedListener mAddListener;

    public MaterialWarehouseAdapter(List<MaterialOverViewBean> data, Context context, AddOnScrollChangedListener listener) {
        mContext = context;
        mAddListener = listener;
        if (data != null) {
            mData.addAll(data);
        }
    }

    /** Adds the rows of the next fetched page; the report only pages forward. */
    public void updateMaterialOverViewBeans(List<MaterialOverViewBean> data) {
        // A null page adds nothing, but the list is still told to redraw.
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
            // This is 90 dp in pixels, truncated. At density 3.0 a cell is 270 px wide, with 270 /
            // 8 = 33 px of padding at the top and bottom.
            int width = (int) (90 * mContext.getResources().getDisplayMetrics().density);
            for (int i = 0; i < COLUMNS; i++) {
                TextView cell = new TextView(mContext);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, width / 8, 0, width / 8);
                cell.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                cells.addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(cells);
            // Registered only for rows created here; a recycled row keeps its earlier
            // registration.
            if (mAddListener != null) {
                mAddListener.onAddOnScrollChangedListener(new MyHScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        row.smoothScrollTo(l, t);
                    }
                });
            }
            convertView = row;
        }
        MaterialOverViewBean bean = mData.get(position);
        String[] texts = {
                bean.getHorsemanMaterialName(),
                bean.getWarehouseName(),
                String.valueOf(bean.getTotal()),
                String.valueOf(bean.getSumStockCount()),
                String.valueOf(bean.getSumGrantCount()),
                String.valueOf(bean.getSumScrapCount())};
        // The cell layout is the scroll view's only child.
        LinearLayout cells = (LinearLayout) ((ViewGroup) convertView).getChildAt(0);
        // Only null names show "--"; the counts go through String.valueOf, which never returns
        // null.
        for (int i = 0; i < COLUMNS; i++) {
            ((TextView) cells.getChildAt(i)).setText(texts[i] == null ? "--" : texts[i]);
        }
        return convertView;
    }

    public interface AddOnScrollChangedListener {
        void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener);
    }
}
