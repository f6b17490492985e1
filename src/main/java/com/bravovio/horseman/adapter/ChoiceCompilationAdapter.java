/*
 * Binds store rows from a caller-owned list to inflated views, with a ViewHolder kept in each
 * view's tag. Tick box visibility is set from edtAble when a row is inflated, and its checked
 * state is set from isSelect on every bind. The adapter attaches no listener to the box, so the
 * screen must update isSelect and refresh the list for the change to last.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreManageBean;

import java.util.List;

/**
 * Store rows of the store choice screens. When editable, each row has a tick box showing the
 * store's isSelect; the screen toggles it through the row's ViewHolder (the view's tag).
 */
public class ChoiceCompilationAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<StoreManageBean.StoreInfo.StoreListData> list;
    /**
     * Fixed for the adapter's life; false hides every tick box.
     */
    private final boolean edtAble;

    public ChoiceCompilationAdapter(Context context, List<StoreManageBean.StoreInfo.StoreListData> list, boolean edtAble) {
        this.mContext = context;
        this.list = list;
        this.edtAble = edtAble;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_row, parent, false);
            holder = new ViewHolder();
            holder.iv_item = convertView.findViewById(R.id.iv_item);
            holder.tv_store_name = convertView.findViewById(R.id.tv_store_name);
            // Set only at inflation, which is enough since edtAble never changes and recycled rows
            // come from this adapter.
            holder.iv_item.setVisibility(edtAble ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreManageBean.StoreInfo.StoreListData data = list.get(position);
        holder.tv_store_name.setText(data.storeName);
        // Set even when the box is hidden, so a reused row never shows the previous store's state.
        holder.iv_item.setChecked(data.isSelect);
        return convertView;
    }

    /**
     * Public so the screen can cast a row's tag and reach its tick box.
     */
    public static class ViewHolder {
        public CheckBox iv_item;
        public TextView tv_store_name;
    }
}
