/*
 * Binds VehicleInfo entries to the common-row layout, with the arrow shown: the vehicle's name on
 * one line and its limits on the next. setDada swaps the list held here, and getCount treats a
 * null list as empty.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.Vehicle;
import com.bravovio.horseman.bean.VehicleInfo;

import java.util.List;

/**
 * Vehicle rows: the name with its order limit and order amount limit; a tap (handled by the
 * screen) opens the vehicle.
 */
public class VehicleListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<VehicleInfo> list;

    public VehicleListAdapter(Context context, List<VehicleInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setDada(List<VehicleInfo> list) {
        // Nothing is redrawn here; the new list reaches the screen only after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_row, parent, false);
            // Only on inflation; recycled rows keep the arrow visible.
            convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        }
        Vehicle vehicle = list.get(position).getVehicle();
        String text = "";
        // An entry without a vehicle gives an empty row. Each limit is passed to vehicle_limits,
        // or "--" when it is null. For example, order limit 5 and no amount limit pass "5" and
        // "--".
        if (vehicle != null) {
            text = vehicle.getVehicleName() + "\n"
                    + mContext.getString(R.string.vehicle_limits,
                    vehicle.getOrderLimit() == null ? "--" : String.valueOf(vehicle.getOrderLimit()),
                    vehicle.getOrderAmountLimit() == null ? "--" : String.valueOf(vehicle.getOrderAmountLimit()));
        }
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(text);
        return convertView;
    }
}
