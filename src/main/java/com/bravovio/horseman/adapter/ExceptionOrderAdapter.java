/*
 * Fills rows of the shared order layout from the caller's order list, with the action buttons
 * hidden. The only action is the row tap, which opens OrderDetailActivity with the order id. Each
 * bind sets the texts and the tap target again.
 */
package com.bravovio.horseman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the exception-orders tab: serial number, expected delivery time, store, address and
 * distance. A tap opens the order's details, where the order is handled. The caller's list is kept
 * by reference.
 */
public class ExceptionOrderAdapter extends BaseAdapter {

    private final Activity mContext;
    private final List<OrderItemDataBean> list;

    public ExceptionOrderAdapter(Activity context, List<OrderItemDataBean> list) {
        this.mContext = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_system, parent, false);
            // The button bar is hidden once, when the row is inflated; rows of this adapter are
            // only created here, so recycled rows keep it hidden.
            convertView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        }
        // finishTime is read as milliseconds since the epoch and shown as month-day hour:minute.
        final OrderItemDataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_serial)).setText("#" + bean.serialNumber);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(mContext.getString(R.string.pre_delivery_time) + " "
                + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.finishTime)));
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(bean.supplierName);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.consigneeAddress);
        // Straight-line metres from the point in GlobalVariable.lat/lng to the consignee, shown in
        // kilometres with two decimals: 850 metres gives "0.85" followed by the km text.
        float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng),
                new LatLng(bean.consigneeLat, bean.consigneeLng));
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(
                String.format(Locale.getDefault(), "%.2f", distance / 1000) + mContext.getString(R.string.km));
        // Replaced on every bind, so the tap opens the order the row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // This is the same extra key the delivering tab uses for its row tap.
                intent.putExtra("orderId", bean.orderId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
