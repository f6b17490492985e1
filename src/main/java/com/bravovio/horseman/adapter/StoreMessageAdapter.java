/*
 * Fills recycled message rows from a notification list. Each bind sets the content, formats the
 * creation time, and rebinds both click handlers to that row's bean and position. The call button
 * shows only when the phone is non-empty.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * The store manager's notifications: text and time, and a call button when the notification names
 * a rider's phone. A tap on the row or on the button goes to the ItemClickListener; getItem gives
 * the notification's order id.
 */
public class StoreMessageAdapter extends BaseAdapter {

    private final List<NotificationBean> list;
    private final Context mContext;
    private ItemClickListener mListener;

    public StoreMessageAdapter(List<NotificationBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the order id rather than the notification, so callers of getItem must not cast
        // the result to NotificationBean.
        return list.get(position).getOrderId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        }
        // Fetched on each bind and captured as final, so the handlers below act on this row's
        // notification even after the view is reused.
        final NotificationBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.getCreateTime())));
        View call = convertView.findViewById(R.id.tv_call);
        // TextUtils.isEmpty is true for null as well as for an empty string, so either hides the
        // button. The listener is still set, but it cannot be tapped while the button is gone.
        call.setVisibility(TextUtils.isEmpty(bean.getPhone()) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRingUpClick(bean.getPhone());
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the list position; getItem(position) turns it into the order id.
                    mListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onRingUpClick(String phone);
    }
}
