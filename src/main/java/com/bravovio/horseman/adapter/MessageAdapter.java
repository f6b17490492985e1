/*
 * Fills item_message rows from the caller's notification list, kept by reference, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.NotificationBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rider's notifications: text and time. getItem gives the notification's order id, which the
 * screen opens on a tap.
 */
public class MessageAdapter extends BaseAdapter {

    private final List<NotificationBean> list;
    private final Context mContext;

    public MessageAdapter(List<NotificationBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the order id rather than the bean, so callers of getItem must cast to that id's
        // type, not to NotificationBean.
        return list.get(position).getOrderId();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are inserted above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        }
        // createTime is read as milliseconds since the epoch and shown as year-month-day
        // hour:minute in the default locale.
        NotificationBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.getCreateTime())));
        return convertView;
    }
}
