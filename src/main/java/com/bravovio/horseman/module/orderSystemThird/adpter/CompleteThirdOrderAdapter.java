/*
 * Shows finished third-party delivery orders in a list. Each ThirdOrderDetailInfoBean from the
 * caller's list is bound into the item_third_order_receive layout, with the action buttons and
 * navigation icons hidden, and a timeout label appears only for orders flagged as late. getView
 * reuses recycled rows through a ViewHolderSingle stored in the view tag and calls initViewSingle
 * to fill them. Tapping a row stops the ringing sound and opens ThirdOrderDetailActivity for that
 * order's id. Shop and customer distances are measured from the rider position in GlobalVariable.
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

public class CompleteThirdOrderAdapter extends BaseAdapter {

    protected static final String TAG = "WaitOrderAdapter";
    /**
     * Typed as Activity because row clicks need startActivityForResult; it also supplies the
     * inflater, strings and the navigation context.
     */
    private Activity mContext;
    /**
     * The caller's list is held by reference, so the owner must call notifyDataSetChanged after
     * changing it.
     */
    private List<ThirdOrderDetailInfoBean> list;
    /**
     * May remain null; the right-button handler only calls it when it is set.
     */
    public CompleteThirdOrderAdapter.OnProcessClickListener orderAccept;

    public CompleteThirdOrderAdapter(Activity context, List<ThirdOrderDetailInfoBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnProcessClickListener(CompleteThirdOrderAdapter.OnProcessClickListener listener) {
        this.orderAccept = listener;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its order when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        // A single layout is used, and getItemViewType answers 0 for every row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CompleteThirdOrderAdapter.ViewHolderSingle holderSingle = null;
        // Only type 0 is handled. A new view type would leave holderSingle and convertView null
        // unless it gets its own branches here.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_third_order_receive, parent, false);
                holderSingle = new CompleteThirdOrderAdapter.ViewHolderSingle(convertView);
                convertView.setTag(holderSingle);
            }
        } else {
            if (type == 0) {
                holderSingle = (CompleteThirdOrderAdapter.ViewHolderSingle) convertView.getTag();
            }
        }
        // The final bean is captured by the row click listener, which is reassigned on each bind
        // so a recycled row opens its current order.
        final ThirdOrderDetailInfoBean mData = list.get(position);
        if (type == 0) {
            initViewSingle(holderSingle, mData);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ringing sound is stopped before leaving for the detail screen.
                SoundPoolUtil.getInstance().stopSoundRing(mContext,true);
                Intent intent = new Intent(mContext, ThirdOrderDetailActivity.class);
                intent.putExtra("orderId", mData.getOrderId());
                // Request code 1 delivers the detail screen's result to the hosting activity's
                // onActivityResult.
                mContext.startActivityForResult(intent, 1);

            }
        });
        return convertView;
    }

    public void initViewSingle(CompleteThirdOrderAdapter.ViewHolderSingle holderSingle, final ThirdOrderDetailInfoBean orderDetail) {
        // Every visibility is reset on each bind because a recycled row may still show its
        // previous order's state.
        holderSingle.mBtn_left.setVisibility(View.GONE);
        holderSingle.mDelivered_timeout.setVisibility(View.GONE);
        holderSingle.mNavi_store.setVisibility(View.GONE);
        holderSingle.mNavi_customer.setVisibility(View.GONE);

        //订单号--
        holderSingle.mOrder_serial_num.setText("#" + orderDetail.getOrderSn());

        // The timeout label shows only when isOrderHasTimeout is true and is hidden otherwise, so
        // a recycled row from a late order does not keep the label.
        if (orderDetail.isOrderHasTimeout()) {
            holderSingle.mDelivered_timeout.setVisibility(View.VISIBLE);
        } else {
            holderSingle.mDelivered_timeout.setVisibility(View.GONE);
        }
        //预计送达时间--
        holderSingle.mDelivered_time.setText(mContext.getString(R.string.pre_delivery_time) + ":" + DateFormatUtil.stampToDateThirdOrder(orderDetail.getExpectedFinishTime()));
        //商家名字
        holderSingle.mStore_name.setText(orderDetail.getSenderName());
        //商家地址--
        holderSingle.mStore_address.setText(orderDetail.getSenderAddress());
        //商家距离--
        float senderDistance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getSenderLat(), orderDetail.getSenderLng()));
        // The straight-line distance comes back in metres; dividing by 1000 gives kilometres, for
        // example 1800 m becomes 1.8, which MathUtils.changeDouble formats before "km" is
        // appended.
        holderSingle.mStore_distance.setText(MathUtils.changeDouble((double) senderDistance / 1000) + "km");
        //收货人名字--
        holderSingle.mCustomer_name.setText(orderDetail.getReceiverName());
        //收货人地址--
        holderSingle.mCustomer_address.setText(orderDetail.getReceiverAddress());
        //收货人距离--
        float customerDistance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getReceiverLat(), orderDetail.getReceiverLng()));
        holderSingle.mCustomer_distance.setText(MathUtils.changeDouble((double) customerDistance / 1000) + "km");
        //备注
        holderSingle.mOrder_remake.setText(mContext.getString(R.string.remark) + orderDetail.getSpecialNote());
        // The channel label is hidden when the name is blank and shown with the name otherwise.
        if (StringUtils.isBlank(orderDetail.getChannelName())) {
            holderSingle.mChannel_name.setVisibility(View.GONE);
        } else {
            holderSingle.mChannel_name.setVisibility(View.VISIBLE);
            holderSingle.mChannel_name.setText(orderDetail.getChannelName());
        }
        // The right button is hidden, but its handler still sends process 0 to orderAccept when a
        // listener exists.
        holderSingle.mBtn_right.setVisibility(View.GONE);
        holderSingle.mBtn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderAccept != null) {
                    orderAccept.onProcessClickListener(orderDetail, 0);
                }
            }
        });
        // The navigation handlers differ only in target: shop coordinates and address with flag
        // false, customer coordinates and address with flag true.
        holderSingle.mNavi_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateThirdOrder(mContext, orderDetail, orderDetail.getSenderLat(), orderDetail.getSenderLng(), orderDetail.getSenderAddress(), false);
            }
        });
        holderSingle.mNavi_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateThirdOrder(mContext, orderDetail, orderDetail.getReceiverLat(), orderDetail.getReceiverLng(), orderDetail.getReceiverAddress(), true);
            }
        });
    }

    /**
     * Holds the row's child views, looked up once at inflation, so rebinding avoids repeated
     * findViewById calls.
     */
    class ViewHolderSingle {
        private TextView mOrder_serial_num;
        private TextView mDelivered_timeout;
        private TextView mDelivered_time;
        private TextView mStore_name;
        private TextView mStore_address;
        private TextView mStore_distance;
        private ImageView mNavi_store;
        private TextView mCustomer_name;
        private TextView mCustomer_address;
        private TextView mCustomer_distance;
        private ImageView mNavi_customer;
        private TextView mOrder_remake;
        private TextView mBtn_left;
        private TextView mBtn_right;
        private TextView mChannel_name;

        ViewHolderSingle(View v) {
            this.mOrder_serial_num = (TextView) v.findViewById(R.id.order_serial_num);
            this.mDelivered_timeout = (TextView) v.findViewById(R.id.delivered_timeout);
            this.mDelivered_time = (TextView) v.findViewById(R.id.delivered_time);
            this.mStore_name = (TextView) v.findViewById(R.id.store_name);
            this.mStore_address = (TextView) v.findViewById(R.id.store_address);
            this.mStore_distance = (TextView) v.findViewById(R.id.store_distance);
            this.mNavi_store = (ImageView) v.findViewById(R.id.navi_store);
            this.mCustomer_name = (TextView) v.findViewById(R.id.customer_name);
            this.mCustomer_address = (TextView) v.findViewById(R.id.customer_address);
            this.mCustomer_distance = (TextView) v.findViewById(R.id.customer_distance);
            this.mNavi_customer = (ImageView) v.findViewById(R.id.navi_customer);
            this.mOrder_remake = (TextView) v.findViewById(R.id.order_remake);
            this.mBtn_left = (TextView) v.findViewById(R.id.btn_left);
            this.mBtn_right = (TextView) v.findViewById(R.id.btn_right);
            this.mChannel_name = (TextView) v.findViewById(R.id.channel_name);
        }
    }

    /**
     * Implemented by the screen that owns the adapter; the adapter only ever passes process 0.
     */
    public interface OnProcessClickListener {
        /**
         * 点击订单操作按钮后回调，process 为操作类型（0 表示接受）
         */
        void onProcessClickListener(ThirdOrderDetailInfoBean orderDetail, int process);
    }


}
