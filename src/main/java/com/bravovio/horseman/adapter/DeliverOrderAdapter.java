/*
 * Binds delivering orders to rows of the shared order layout and sends button taps to an
 * OnClickListener. Each bind works out every button's visibility and action again from the bean
 * and the account flags in AccountInfoManager, so a recycled row never keeps another order's
 * buttons. Finishing, marking an exception, parking and contactless completion are left to the
 * listener; only opening the detail screen happens here.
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
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the delivering tab. The buttons follow the order detail screen: mark exception (when the
 * account and the order allow it), then "parked" for a delivering order when parking is switched
 * on, otherwise "delivered" and, for contactless orders, the contactless completion. A tap on the
 * row opens the order's details.
 */
public class DeliverOrderAdapter extends BaseAdapter {

    private final Activity mContext;
    private final List<OrderItemDataBean> list;
    /**
     * Optional; while it is null the three buttons do nothing, but a tap on the row still opens
     * the details.
     */
    private OnClickListener mListener;

    public DeliverOrderAdapter(Activity context, List<OrderItemDataBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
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
            // Transfer is hidden once, when the row is inflated; rows of this adapter are only
            // created here, so recycled rows are already hidden.
            convertView.findViewById(R.id.btn_transfer).setVisibility(View.GONE);
        }
        // finishTime is read as milliseconds since the epoch and shown as month-day hour:minute in
        // the default locale.
        final OrderItemDataBean bean = list.get(position);
        // Captured for both the exception tap and the delivered tap; any non-zero isException
        // counts as true.
        final boolean isException = bean.isException != 0;
        ((TextView) convertView.findViewById(R.id.tv_serial)).setText("#" + bean.serialNumber);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(mContext.getString(R.string.pre_delivery_time) + " "
                + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.finishTime)));
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(bean.supplierName);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.consigneeAddress);
        // AMap gives the straight-line distance in metres from the point in GlobalVariable.lat/lng
        // to the consignee. It is shown in kilometres with two decimals, so 1234.5 metres becomes
        // "1.23" followed by the km text.
        float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng),
                new LatLng(bean.consigneeLat, bean.consigneeLng));
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(
                String.format(Locale.getDefault(), "%.2f", distance / 1000) + mContext.getString(R.string.km));

        // An account without a role may always mark; an account with a role needs the
        // mark-exception right.
        boolean markPermission = !AccountInfoManager.isHasRole() || AccountInfoManager.isCanMarkException();
        TextView btnMark = convertView.findViewById(R.id.btn_left);
        // The order must also allow it: exceptionInDelivery 0 hides the button even when the
        // account may mark.
        btnMark.setVisibility(markPermission && bean.exceptionInDelivery != 0 ? View.VISIBLE : View.GONE);
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(bean.orderId, 1, isException, bean);
                }
            }
        });

        // Parking applies only to orderStatus 4 when the account's openStopCar is 1. It then hides
        // contactless and turns the right button into "parked".
        final boolean park = bean.orderStatus == 4 && AccountInfoManager.getOpenStopCar() == 1;
        TextView btnContactless = convertView.findViewById(R.id.btn_middle);
        btnContactless.setVisibility(!park && bean.canNoTouchDelivery == 1 ? View.VISIBLE : View.GONE);
        btnContactless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContactlessClick(bean.orderId, bean);
                }
            }
        });
        TextView btnRight = convertView.findViewById(R.id.btn_right);
        // The label and the tap action both switch on park. The parked label calls onParkedClick,
        // and the other label calls onClick with cancelType 0.
        btnRight.setText(park ? R.string.parked : R.string.haved_delivery);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (park) {
                    mListener.onParkedClick(bean.orderId);
                } else {
                    mListener.onClick(bean.orderId, 0, isException, bean);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", bean.orderId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public interface OnClickListener {
        /**
         * @param cancelType 0 completes the delivery, 1 marks an exception
         */
        void onClick(int orderId, int cancelType, boolean isException, OrderItemDataBean orderBean);

        void onParkedClick(int orderId);

        void onContactlessClick(int orderId, OrderItemDataBean orderBean);
    }
}
