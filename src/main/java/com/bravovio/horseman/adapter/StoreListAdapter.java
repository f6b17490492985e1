/*
 * Binds store entries to rows of the shared common-row layout, showing only the store name with
 * the arrow made visible. getItem returns the entry itself.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreManageBean;

import java.util.List;

/**
 * Store rows of the store management lists; a tap (handled by the screen) opens the store.
 */
public class StoreListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<StoreManageBean.StoreInfo.StoreListData> list;

    public StoreListAdapter(Context context, List<StoreManageBean.StoreInfo.StoreListData> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null. It is read on every call, so edits to it show after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_row, parent, false);
            // Done only on inflation, since recycled rows keep the arrow visible and nothing here
            // hides it.
            convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(list.get(position).storeName);
        return convertView;
    }
}
