/*
 * Renders each order of a list awaiting pickup as one row of the item_third_order_receive layout
 * and passes the row's taps outward. getView inflates a row or reuses a recycled one, caches its
 * child views in a ViewHolderSingle kept as the view tag, then calls initViewSingle to fill in one
 * ThirdOrderDetailInfoBean. A tap on the whole row opens ThirdOrderDetailActivity for a result,
 * the right button hands the order to the listener set through setOnProcessClickListener, and the
 * store navigation icon calls NavigationUtils. Distances use the shared GlobalVariable.lat and lng
 * as they stand at bind time, so rows bound at different moments may be measured from different
 * positions.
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

public class WaitReceiveThirdOrderAdapter extends BaseAdapter {

    protected static final String TAG = "WaitOrderAdapter";
    /**
     * The list is held by reference, so a caller that edits it must call notifyDataSetChanged
     * before the rows change.
     */
    private List<ThirdOrderDetailInfoBean> list;
    private Activity mContext;

    /**
     * Null until setOnProcessClickListener runs; the right-button click checks for null and then
     * does nothing.
     */
    public OnProcessClickListener orderAccept;

    public interface OnProcessClickListener {
        void onProcessClickListener(ThirdOrderDetailInfoBean orderDetail,
                                    int processType);
    }

    /**
     * An Activity is required because a row tap calls startActivityForResult on it.
     */
    public WaitReceiveThirdOrderAdapter(Activity context, List<ThirdOrderDetailInfoBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setOnProcessClickListener(OnProcessClickListener orderAccept) {
        this.orderAccept = orderAccept;
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public int getViewTypeCount() {

        // A single view type means every recycled convertView holds a ViewHolderSingle tag, so
        // getView casts it without a check.
        return 1;

    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {

        return list.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ThirdOrderDetailInfoBean mData = list.get(position);
        ViewHolderSingle holderSingle = null;
        int type = getItemViewType(position);

        // Without a recycled row the layout is inflated and the holder built once; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            switch (type) {
                case 0:
                    // 构建一个单张布局
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_third_order_receive, parent, false);
                    holderSingle = new ViewHolderSingle(convertView);
                    convertView.setTag(holderSingle);
                    break;


            }
        } else {
            switch (type) {
                case 0:

                    holderSingle = (ViewHolderSingle) convertView.getTag();
                    break;
            }
        }
        // Binding must run on both paths, because a recycled row still shows the previous order's
        // data.
        switch (type) {
            case 0:
                initViewSingle(holderSingle, mData);
                break;

        }

        // The row listener is replaced on each bind so that a recycled row opens the order it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                Intent intent = new Intent(mContext, ThirdOrderDetailActivity.class);

                intent.putExtra("orderId", mData.getOrderId());

                // Request code 1 returns the detail screen's result to the host activity's
                // onActivityResult.
                mContext.startActivityForResult(intent, 1);

            }
        });

        return convertView;
    }

    /**
     * Each view is set on every call, visibility included, because the holder may come from a row
     * that last showed a different order.
     */
    public void initViewSingle(ViewHolderSingle holderSingle, final ThirdOrderDetailInfoBean orderDetail) {

        holderSingle.mBtn_left.setVisibility(View.GONE);

        holderSingle.mDelivered_timeout.setVisibility(View.GONE);
        // The customer navigation icon is hidden in this list, so from a row only the store can be
        // navigated to.
        holderSingle.mNavi_customer.setVisibility(View.GONE);
        holderSingle.mOrder_serial_num.setText("#" + orderDetail.getOrderSn());
        if (orderDetail.isOrderHasTimeout()){
            holderSingle.mDelivered_timeout.setVisibility(View.VISIBLE);
        } else {
            holderSingle.mDelivered_timeout.setVisibility(View.GONE);
        }
        holderSingle.mDelivered_time.setText(mContext.getString(R.string.pre_delivery_time) + ":" + DateFormatUtil.stampToDateThirdOrder(orderDetail.getExpectedFinishTime()));
        holderSingle.mStore_name.setText(orderDetail.getSenderName());
        holderSingle.mStore_address.setText(orderDetail.getSenderAddress());
        // calculateLineDistance gives meters in a straight line; 870 m divided by 1000 becomes
        // 0.87, which MathUtils.changeDouble formats before "km" is appended.
        float storeDistance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getSenderLat(), orderDetail.getSenderLng()));
        holderSingle.mStore_distance.setText(MathUtils.changeDouble((double) storeDistance / 1000.0) + "km");

        holderSingle.mCustomer_name.setText(orderDetail.getReceiverName());
        holderSingle.mCustomer_address.setText(orderDetail.getReceiverAddress());
        float customerDistance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetail.getReceiverLat(), orderDetail.getReceiverLng()));
        holderSingle.mCustomer_distance.setText(MathUtils.changeDouble((double) customerDistance / 1000.0) + "km");

        holderSingle.mOrder_remake.setText(mContext.getString(R.string.remark) + orderDetail.getSpecialNote());
        // A blank channel name hides the label, and the text is set only when it is shown.
        if (StringUtils.isBlank(orderDetail.getChannelName())){
            holderSingle.mChannel_name.setVisibility(View.GONE);
        } else {
            holderSingle.mChannel_name.setVisibility(View.VISIBLE);
            holderSingle.mChannel_name.setText(orderDetail.getChannelName());
        }

        // The right button's text is never set here, so it keeps whatever the layout gives it; a
        // tap reports the order with processType 0.
        holderSingle.mBtn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderAccept != null) {
                    orderAccept.onProcessClickListener(orderDetail, 0);
                }
            }
        });


        // Navigates to the sender's coordinates and address, with false as the last argument.
        holderSingle.mNavi_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //导航到门店
                NavigationUtils.navigateThirdOrder(mContext, orderDetail, orderDetail.getSenderLat(), orderDetail.getSenderLng(), orderDetail.getSenderAddress(),false);

            }
        });

        holderSingle.mNavi_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //导航到客户
                NavigationUtils.navigateThirdOrder(mContext, orderDetail, orderDetail.getReceiverLat(), orderDetail.getReceiverLng(), orderDetail.getReceiverAddress(),true);

            }
        });

    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolderSingle {

        private TextView mOrder_serial_num, mDelivered_time,mStore_name,mStore_address,mStore_distance,mCustomer_name,mCustomer_address,mCustomer_distance,mOrder_remake,mChannel_name,mDelivered_timeout;
        private ImageView mNavi_store, mNavi_customer;
        private TextView mBtn_left,mBtn_right;

        ViewHolderSingle(View view) {
            mOrder_serial_num = view.findViewById(R.id.order_serial_num);
            mDelivered_timeout = view.findViewById(R.id.delivered_timeout);
            mDelivered_time = view.findViewById(R.id.delivered_time);
            mStore_name = view.findViewById(R.id.store_name);
            mStore_address = view.findViewById(R.id.store_address);
            mStore_distance = view.findViewById(R.id.store_distance);
            mNavi_store = (ImageView) view.findViewById(R.id.navi_store);
            mCustomer_name = view.findViewById(R.id.customer_name);
            mCustomer_address = view.findViewById(R.id.customer_address);
            mCustomer_distance = view.findViewById(R.id.customer_distance);
            mNavi_customer = (ImageView) view.findViewById(R.id.navi_customer);
            mOrder_remake = view.findViewById(R.id.order_remake);
            mBtn_left = (TextView) view.findViewById(R.id.btn_left);
            mBtn_right = (TextView) view.findViewById(R.id.btn_right);
            mChannel_name = view.findViewById(R.id.channel_name);
        }
    }
}
