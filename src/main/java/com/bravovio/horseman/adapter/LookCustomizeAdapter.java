/*
 * Shows a read-only list of VehicleExtend time slots, one row each with a 1-based slot number,
 * start and end times as two-digit hours and minutes, an order limit and an order amount limit.
 * getView reuses convertView and its tagged ViewHolder when one is given, then initData fills the
 * holder from the bean at that position. The constructor keeps the caller's list by reference, so
 * a null list makes getCount throw.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.VehicleExtend;
import com.bravovio.horseman.util.UIUtils;

import java.util.List;

public class LookCustomizeAdapter extends BaseAdapter {

    private Context context;
    private List<VehicleExtend> vehicleExtendList;

    public LookCustomizeAdapter(Context context, List<VehicleExtend> vehicleExtendList) {
        this.context = context;
        this.vehicleExtendList = vehicleExtendList;
    }

    @Override
    public int getCount() {
        return vehicleExtendList.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicleExtendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled view carries its holder in the tag, so findViewById runs only once for each
        // inflated row.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_vehicle_customize_look, parent, false);
            holder = new ViewHolder();
            holder.itemNumber = view.findViewById(R.id.item_number);
            holder.startTime = view.findViewById(R.id.start_time);
            holder.endTime = view.findViewById(R.id.end_time);
            holder.orderLimit = view.findViewById(R.id.order_limit);
            holder.maxAmount = view.findViewById(R.id.max_amount);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        initData(position, holder, vehicleExtendList.get(position));

        return view;
    }

    private class ViewHolder {
        TextView itemNumber;
        TextView startTime;
        TextView endTime;
        TextView orderLimit;
        TextView maxAmount;
    }

    private void initData(int position, ViewHolder holder, VehicleExtend bean) {
        // Numbering is 1-based: position 0 shows the time_interval text followed by 1.
        holder.itemNumber.setText(UIUtils.getString(R.string.time_interval) + (position + 1));
        // The time is split as minutes, hours by /60 and minutes by %60, so 545 gives 9 and 5 and
        // shows "09:05". Values of 1440 or more do not wrap, so 1500 shows "25:00". A null value
        // clears the text, which stops a recycled row from keeping the previous slot's time.
        Integer startTime = bean.getStartTime();
        if (startTime == null) {
            holder.startTime.setText("");
        } else {
            int st = startTime / 60;
            int sf = startTime % 60;
            holder.startTime.setText(String.format("%02d", st) + ":" + String.format("%02d", sf));
        }
        Integer endTime = bean.getEndTime();
        if (endTime == null) {
            holder.endTime.setText("");
        } else {
            int et = endTime / 60;
            int ef = endTime % 60;
            holder.endTime.setText(String.format("%02d", et) + ":" + String.format("%02d", ef));
        }
        // Null limits show as empty text, and other values show as their plain numbers.
        holder.orderLimit.setText((bean.getOrderLimit() == null) ? "" : bean.getOrderLimit() + "");
        holder.maxAmount.setText((bean.getOrderAmountLimit() == null) ? "" : bean.getOrderAmountLimit() + "");
    }

    public interface ItemClickListener {
        void onStartTimeClick(int position);//startTime
        void onEndTimeClick(int position);//endTime
    }

}
