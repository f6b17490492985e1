/*
 * Shows third-party delivery orders in a list where every row is read-only: it binds each
 * ThirdOrderDetailInfoBean from the caller's list into the item_third_order_receive layout and
 * hides the action buttons, the timeout label and both navigation icons. getView reuses recycled
 * rows through a ViewHolderSingle kept in the view tag, then calls initViewSingle to fill the
 * texts. Tapping a row stops the ringing sound and opens ThirdOrderDetailActivity for that order's
 * id. Shop and customer distances are measured from the rider position in GlobalVariable.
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

public class CancelThirdOrderAdapter extends BaseAdapter {

    protected static final String TAG = "WaitOrderAdapter";
    /**
     * Must be an Activity, not just a Context, because row clicks call startActivityForResult; it
     * is also used for inflating, string lookup and navigation.
     */
    private Activity mContext;
    /**
     * The constructor keeps the caller's list reference, so edits the caller makes show up only
     * after the owner calls notifyDataSetChanged.
     */
    private List<ThirdOrderDetailInfoBean> list;
    /**
     * Stays null until setOnProcessClickListener is called; the click handler checks for null
     * before calling it.
     */
    public CancelThirdOrderAdapter.OnProcessClickListener orderAccept;

    public CancelThirdOrderAdapter(Activity context, List<ThirdOrderDetailInfoBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnProcessClickListener(CancelThirdOrderAdapter.OnProcessClickListener listener) {
        this.orderAccept = listener;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the list is reordered or shrinks.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        // Only one row layout exists, so getItemViewType returns 0 for every position.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CancelThirdOrderAdapter.ViewHolderSingle holderSingle = null;
        // getView only has branches for type 0; any new view type needs its own inflate and holder
        // branches here, or the holder and convertView stay null.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_third_order_receive, parent, false);
                holderSingle = new CancelThirdOrderAdapter.ViewHolderSingle(convertView);
                convertView.setTag(holderSingle);
            }
        } else {
            if (type == 0) {
                holderSingle = (CancelThirdOrderAdapter.ViewHolderSingle) convertView.getTag();
            }
        }
        // The bean is captured as final for the click closure. The listener is replaced on every
        // bind, so a recycled row always opens the order it currently shows.
        final ThirdOrderDetailInfoBean mData = list.get(position);
        if (type == 0) {
            initViewSingle(holderSingle, mData);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the ringing sound first, so opening an order silences it.
                SoundPoolUtil.getInstance().stopSoundRing(mContext,true);
                Intent intent = new Intent(mContext, ThirdOrderDetailActivity.class);
                intent.putExtra("orderId", mData.getOrderId());
                // Request code 1 returns the result to the hosting activity's onActivityResult,
                // not to this adapter.
                mContext.startActivityForResult(intent, 1);

            }
        });
        return convertView;
    }

    public void initViewSingle(CancelThirdOrderAdapter.ViewHolderSingle holderSingle, final ThirdOrderDetailInfoBean orderDetail) {
        // Rows are recycled, so every visibility is set explicitly on each bind to clear state
        // left by the row's previous order.
        holderSingle.mBtn_left.setVisibility(View.GONE);
        holderSingle.mDelivered_timeout.setVisibility(View.GONE);
        holderSingle.mNavi_store.setVisibility(View.GONE);
        holderSingle.mNavi_customer.setVisibility(View.GONE);
        holderSingle.mDelivered_timeout.setVisibility(View.GONE);

        //订单号--
        holderSingle.mOrder_serial_num.setText("#"+orderDetail.getOrderSn());
        //预计送达时间--
        holderSingle.mDelivered_time.setText(mContext.getString(R.string.pre_delivery_time) + ":" + DateFormatUtil.stampToDateThirdOrder(orderDetail.getExpectedFinishTime()));
        //商家名字
        holderSingle.mStore_name.setText(orderDetail.getSenderName());
        //商家地址--
        holderSingle.mStore_address.setText(orderDetail.getSenderAddress());
        //商家距离--
        float senderDistance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getSenderLat(), orderDetail.getSenderLng()));
        // calculateLineDistance gives metres as a float. Dividing by 1000 converts to kilometres,
        // so 2350 m becomes 2.35 before MathUtils.changeDouble formats it and "km" is appended.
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
        // A blank channel name hides the label entirely instead of showing empty text.
        if (StringUtils.isBlank(orderDetail.getChannelName())) {
            holderSingle.mChannel_name.setVisibility(View.GONE);
        } else {
            holderSingle.mChannel_name.setVisibility(View.VISIBLE);
            holderSingle.mChannel_name.setText(orderDetail.getChannelName());
        }
        // The right button is hidden here, yet its handler is still set; when clicked it reports
        // process 0 to orderAccept, and only if a listener is registered.
        holderSingle.mBtn_right.setVisibility(View.GONE);
        holderSingle.mBtn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderAccept != null) {
                    orderAccept.onProcessClickListener(orderDetail, 0);
                }
            }
        });
        // Both navigation handlers pass the order plus target coordinates and address; the last
        // flag is false for the shop and true for the customer.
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
     * Caches the row's child views so findViewById runs only once, when a row is first inflated.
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
     * Callers implement this to react to a row's action button; the adapter always passes process
     * 0.
     */
    public interface OnProcessClickListener {
        /**
         * 点击订单操作按钮后回调，process 为操作类型（0 表示接受）
         */
        void onProcessClickListener(ThirdOrderDetailInfoBean orderDetail, int process);
    }
}
