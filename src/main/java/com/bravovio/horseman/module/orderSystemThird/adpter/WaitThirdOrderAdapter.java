/*
 * Shows one list row per third-party order: its serial number, a timeout marker, the expected
 * finish time, sender and receiver names and addresses with straight-line distances from the
 * coordinates stored in GlobalVariable, a remark, a channel name, and a right-hand button labelled
 * by the order's sub-status. getView inflates or reuses a row, caches its views in a
 * ViewHolderSingle, and then calls initViewSingle to fill them. Tapping the row stops a sound and
 * opens ThirdOrderDetailActivity for a result. Tapping the button goes to the registered
 * OnProcessClickListener, and the two navigation icons pass a pickup or drop-off point to
 * NavigationUtils.
 */
package com.bravovio.horseman.module.orderSystemThird.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.R;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderSystemThird.bean.ThirdOrderDetailInfoBean;
import com.bravovio.horseman.module.orderSystemThird.thirdOrderDetail.ThirdOrderDetailActivity;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.MathUtils;
import com.bravovio.horseman.util.NavigationUtils;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.StringUtils;

import java.util.List;

public class WaitThirdOrderAdapter extends BaseAdapter {

    protected static final String TAG = "WaitOrderAdapter";
    private Activity mContext;
    /**
     * The caller's list is kept as given, not copied, so later changes to it appear in rows built
     * afterwards.
     */
    private List<ThirdOrderDetailInfoBean> list;

    public void setOnProcessClickListener(OnProcessClickListener orderAccept) {
        this.orderAccept = orderAccept;
    }

    /**
     * Optional. When it is null, taps on the right-hand button do nothing.
     */
    public OnProcessClickListener orderAccept;


    public interface OnProcessClickListener {
        /**
         * The adapter only ever passes 0 as flag.
         */
        public void onProcessClickListener(ThirdOrderDetailInfoBean mData, int flag);
    }


    /**
     * Context is an Activity rather than a plain Context because row clicks need
     * startActivityForResult.
     */
    public WaitThirdOrderAdapter(Activity context, List<ThirdOrderDetailInfoBean> list) {
        mContext = context;
        this.list = list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView( int i , View convertView , ViewGroup viewGroup ) {
        // Always 0 here, so every row goes through the single-layout branch and holder is never
        // left null.
        int intType = getItemViewType(i);
        ViewHolderSingle holder = null;
        if (convertView == null) {
            if (intType == 0) {
                // Passing the parent with attachToRoot false lets the row use the parent's layout
                // params without being added to it twice.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_third_order_receive,
                        viewGroup, false);

                holder = new ViewHolderSingle(convertView);
                convertView.setTag(holder);
            }

        } else {

            if (intType == 0) {
                holder = (ViewHolderSingle) convertView.getTag();
            }

        }
        // Final so the click listener below can capture the order for this position.
        final ThirdOrderDetailInfoBean mData = list.get(i);
        switch (intType) {
            case 0:
                initViewSingle(holder, mData);
                break;
        }


        // A new listener is set on every bind because a reused view would otherwise open the order
        // it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ringing sound stops as soon as any order row is opened.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                Intent intent = new Intent(mContext, ThirdOrderDetailActivity.class);
                intent.putExtra("orderId", mData.getOrderId());
                // The result comes back to the hosting Activity with request code 1 and the order
                // id in the "orderId" extra.
                mContext.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        // Must stay consistent with getItemViewType, which returns values below this count.
        return 1;
    }


    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolderSingle {
        private TextView mOrder_serial_num, mDelivered_timeout, mDelivered_time, mStore_name,
                mStore_address, mStore_distance, mCustomer_name, mCustomer_address, mCustomer_distance,
                mOrder_remake, mBtn_left, mBtn_right, mChannel_name;
        private ImageView mNavi_store, mNavi_customer;

        ViewHolderSingle(View itemView) {
            mOrder_serial_num = (TextView) itemView.findViewById(R.id.order_serial_num);
            mDelivered_timeout = (TextView) itemView.findViewById(R.id.delivered_timeout);
            mDelivered_time = (TextView) itemView.findViewById(R.id.delivered_time);
            mStore_name = (TextView) itemView.findViewById(R.id.store_name);
            mStore_address = (TextView) itemView.findViewById(R.id.store_address);
            mStore_distance = (TextView) itemView.findViewById(R.id.store_distance);
            mNavi_store = (ImageView) itemView.findViewById(R.id.navi_store);
            mCustomer_name = (TextView) itemView.findViewById(R.id.customer_name);
            mCustomer_address = (TextView) itemView.findViewById(R.id.customer_address);
            mCustomer_distance = (TextView) itemView.findViewById(R.id.customer_distance);
            mNavi_customer = (ImageView) itemView.findViewById(R.id.navi_customer);
            mOrder_remake = (TextView) itemView.findViewById(R.id.order_remake);
            mBtn_left = (TextView) itemView.findViewById(R.id.btn_left);
            mBtn_right = (TextView) itemView.findViewById(R.id.btn_right);
            mChannel_name = (TextView) itemView.findViewById(R.id.channel_name);
        }
    }

    public void initViewSingle(ViewHolderSingle holder , final ThirdOrderDetailInfoBean orderDetail) {
        // Rows are recycled, so state left over from the previous order has to be reset before
        // this one is bound.
        holder.mBtn_left.setVisibility(View.GONE); // 默认不显示
        holder.mDelivered_timeout.setVisibility(View.GONE);

        holder.mOrder_serial_num.setText("#" + orderDetail.getOrderSn());

        if (orderDetail.isOrderHasTimeout()) {
            holder.mDelivered_timeout.setVisibility(View.VISIBLE);
        } else {
            holder.mDelivered_timeout.setVisibility(View.GONE);
        }
        // The label and the formatted expected finish time are joined with a colon.
        holder.mDelivered_time.setText(mContext.getString(R.string.pre_delivery_time) + ":" + DateFormatUtil.stampToDateThirdOrder(orderDetail.getExpectedFinishTime()));
        holder.mStore_name.setText(orderDetail.getSenderName());
        holder.mStore_address.setText(orderDetail.getSenderAddress());
        // calculateLineDistance returns the straight-line distance in meters between the stored
        // coordinates and the sender point. It is not a route distance.
        float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getSenderLat(), orderDetail.getSenderLng()));
        // Converts meters to kilometers before formatting; for example, 2500 m becomes 2.5 and
        // then goes through changeDouble with "km" appended.
        holder.mStore_distance.setText(MathUtils.changeDouble(distance / 1000.0) + "km");
        holder.mCustomer_name.setText(orderDetail.getReceiverName());
        holder.mCustomer_address.setText(orderDetail.getReceiverAddress());
        float distance2 = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getReceiverLat(), orderDetail.getReceiverLng()));
        holder.mCustomer_distance.setText(MathUtils.changeDouble(distance2 / 1000.0) + "km");

        // The note is appended straight after the label string with no separator added here.
        holder.mOrder_remake.setText(mContext.getString(R.string.remark) + orderDetail.getSpecialNote());
        // Blank channel names hide the view entirely instead of showing an empty label.
        if (StringUtils.isBlank(orderDetail.getChannelName())) {
            holder.mChannel_name.setVisibility(View.GONE);
        } else {
            holder.mChannel_name.setVisibility(View.VISIBLE);
            holder.mChannel_name.setText(orderDetail.getChannelName());
        }

        // 按订单子状态设置按钮文字
        int orderSubStatus = orderDetail.getOrderSubStatus();
        // Sub-status 300 uses reach_the_store, 310 uses take_food and 320 uses take_out. Any other
        // value clears the text, but the button stays clickable.
        switch (orderSubStatus) {
            case 300: {
                holder.mBtn_right.setText(mContext.getString(R.string.reach_the_store));
            }
            break;
            case 310: {
                holder.mBtn_right.setText(mContext.getString(R.string.take_food));
            }
            break;
            case 320: {
                holder.mBtn_right.setText(mContext.getString(R.string.take_out));
            }
            break;
            default: {
                holder.mBtn_right.setText("");
            }
            break;
        }

        // Reassigned on each bind so the listener reports the order currently in this row.
        holder.mBtn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderAccept != null) {
                    orderAccept.onProcessClickListener(orderDetail, 0);
                }
            }
        });

        holder.mNavi_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only difference from the customer icon is the point passed in and the final
                // argument, false here.
                NavigationUtils.navigateThirdOrder(mContext, orderDetail, orderDetail.getSenderLat(), orderDetail.getSenderLng(),
                        orderDetail.getSenderAddress(), false);
            }
        });

        holder.mNavi_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the receiver coordinates and address, with the final argument set to true.
                NavigationUtils.navigateThirdOrder(mContext, orderDetail, orderDetail.getReceiverLat(), orderDetail.getReceiverLng(),
                        orderDetail.getReceiverAddress(), true);
            }
        });
    }

}
