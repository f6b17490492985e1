/*
 * Renders transferred orders as list rows showing status text, expected finish time, payment type,
 * amount, rider, transfer company, address and tips, and chooses which of the cancel and tip
 * buttons show. getView reuses inflated rows through a Holder in the view tag and sets each field
 * on every bind. getOrderStatus turns status codes into text from a string-array resource, and the
 * same codes decide button visibility. Taps on the row and on the cancel and tip buttons go, with
 * the position and order id, to an optional ItemClickListener.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.TurnOrder;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TurnOrderAdapter extends BaseAdapter {
    /**
     * Starts empty; setTurnOrders replaces it with the caller's list itself.
     */
    private List<TurnOrder> turnOrders = new ArrayList<>();
    /**
     * Formats the expected finish time as 24-hour hour and minute in the default time zone, so the
     * date part is dropped.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
    private ItemClickListener mItemClickListener;

    public List<TurnOrder> getTurnOrders() {
        return turnOrders;
    }

    public void setTurnOrders(List<TurnOrder> turnOrders) {
        this.turnOrders = turnOrders;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    @Override
    public int getCount() {
        return turnOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return turnOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_turn_order, parent, false);
            holder.btnCancel = convertView.findViewById(R.id.btn_cancel);
            holder.btnTip = convertView.findViewById(R.id.btn_tip);
            holder.tvTip = convertView.findViewById(R.id.tv_tip);
            holder.tvReceiverAddress = convertView.findViewById(R.id.tv_receiver_address);
            holder.tvStore = convertView.findViewById(R.id.tv_store);
            holder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);
            holder.tvCompany = convertView.findViewById(R.id.tv_company);
            holder.tvDeliveryMan = convertView.findViewById(R.id.tv_deliveryman);
            holder.tvTotalAmount = convertView.findViewById(R.id.tv_total_amount);
            holder.tvPayment = convertView.findViewById(R.id.tv_payment);
            holder.tvExpectedFinishTime = convertView.findViewById(R.id.tv_expected_finish_time);
            holder.tvOrderStatus = convertView.findViewById(R.id.tv_order_status);
            holder.exception = convertView.findViewById(R.id.exception);
            holder.subscribeView = convertView.findViewById(R.id.subscribe);
            holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final TurnOrder turnOrder = turnOrders.get(position);

        // Any non-zero mark flag shows the exception icon.
        holder.exception.setVisibility(turnOrder.getIsMarkException() == 0 ? View.GONE : View.VISIBLE);
        holder.tvSerialNumber.setText("# " + turnOrder.getSerialNumber());
        holder.tvOrderStatus.setText(getOrderStatus(parent.getContext(), turnOrder.getOrderStatus()));
        // Date takes the value as epoch milliseconds.
        holder.tvExpectedFinishTime.setText(simpleDateFormat.format(new Date(turnOrder.getExpectedFinishTime())));
        // payType 0 shows online pay; any other value shows offline pay.
        holder.tvPayment.setText(turnOrder.getPayType() == 0 ? R.string.online_pay : R.string.offline_pay);
        holder.tvTotalAmount.setText(String.valueOf(turnOrder.getTotalAmount()));
        holder.subscribeView.setVisibility(turnOrder.getSendType() == 0 ? View.GONE : View.VISIBLE);
        // A null or empty rider name shows a dash instead.
        holder.tvDeliveryMan.setText(UIUtils.getString(R.string.rider_)
                + (TextUtils.isEmpty(turnOrder.getHorsemanName()) ? "—" : turnOrder.getHorsemanName()));
        holder.tvCompany.setText(UIUtils.getString(R.string.transfer_distribution_company)
                + (!TextUtils.isEmpty(turnOrder.getExtCompanyName()) ? turnOrder.getExtCompanyName() : "—"));
        holder.tvOrderNo.setText(UIUtils.getString(R.string.seeorder_orderno) + turnOrder.getOrderNo());
        holder.tvStore.setText(turnOrder.getStoreName());
        // dataType 0 shows the real address; any other value shows the hidden-address text.
        holder.tvReceiverAddress.setText(turnOrder.getDataType() == 0 ? turnOrder.getReceiverAddress() : UIUtils.getString(R.string.user_address_hidden));

        // Only tips above zero show the tip line, with the amount formatted by StringUtils; zero
        // or less hides it.
        if (turnOrder.getTips() > 0) {
            holder.tvTip.setVisibility(View.VISIBLE);
            holder.tvTip.setText(UIUtils.getString(R.string.successfully_tip_) + UIUtils.getString(R.string.unit)
                    + StringUtils.formatPrice(turnOrder.getTips()));
        } else {
            holder.tvTip.setVisibility(View.GONE);
        }

        // The tip button needs status 2, the order's own flag and the account's tip permission.
        // When it shows, cancel switches to the half drawable, otherwise to the plain one, so both
        // branches must set the background for recycled rows.
        if (turnOrder.getOrderStatus() == 2 && turnOrder.isShowTipsBtn() && AccountInfoManager.getTipPermissions()) {
            holder.btnTip.setVisibility(View.VISIBLE);
            holder.btnCancel.setBackgroundResource(R.drawable.selector_shape_turn_order_half);
        } else {
            holder.btnTip.setVisibility(View.GONE);
            holder.btnCancel.setBackgroundResource(R.drawable.selector_shape_turn_order);
        }

        // Cancel shows only for statuses -2, 0, 2, 5, 6 and 7. A pending cancel request
        // (isCancelApply 1) keeps it visible but disabled with the cancelling text. Enabled is set
        // in both branches because a recycled row may still be disabled.
        switch (turnOrder.getOrderStatus()) {
            case -2:
            case 0:
            case 2:
            case 5:
            case 6:
            case 7:
                holder.btnCancel.setVisibility(View.VISIBLE);
                if (turnOrder.getIsCancelApply() == 1) {
                    holder.btnCancel.setText(R.string.cancelling_transfer);
                    holder.btnCancel.setEnabled(false);
                } else {
                    holder.btnCancel.setText(R.string.cancel_transfer);
                    holder.btnCancel.setEnabled(true);
                }
                break;
            default:
                holder.btnCancel.setVisibility(View.GONE);
                break;
        }

        // Each listener captures this bind's order and position, so setting it again keeps a
        // recycled row from reporting an older order.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, turnOrder.getOrderId());
                }
            }
        });

        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onCancelTurnClick(position, turnOrder.getOrderId());
                }
            }
        });

        holder.btnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onTipClick(position, turnOrder.getOrderId());
                }
            }
        });

        return convertView;
    }

    /**
     * Maps a status code to an entry of turn_orders_status, loaded on every call. The indices
     * follow no simple order (-2 uses 11, -3 uses 14), so the array needs at least 15 entries. 15,
     * -101 and -102 share index 6. An unknown code returns itself as text, for example 99 gives
     * "99".
     */
    private String getOrderStatus(Context context, int orderStatus) {
        String[] OrdersStatus = context.getResources().getStringArray(R.array.turn_orders_status);
        switch (orderStatus) {
            case -2:
                return OrdersStatus[11];
            case -1:
                return OrdersStatus[10];
            case 0:
                return OrdersStatus[0];
            case 2:
                return OrdersStatus[1];
            case 5:
                return OrdersStatus[2];
            case 6:
                return OrdersStatus[3];
            case 7:
                return OrdersStatus[4];
            case 10:
                return OrdersStatus[5];
            case 15:
            case -101:
            case -102:
                return OrdersStatus[6];
            case -90:
                return OrdersStatus[7];
            case -91:
                return OrdersStatus[8];
            case -92:
                return OrdersStatus[9];
            case -3:
                return OrdersStatus[14];
            case -111:
                return OrdersStatus[12];
            case -112:
                return OrdersStatus[13];
            default:
                return "" + orderStatus;
        }
    }


    /**
     * itemId is the order id from getOrderId, not a row id.
     */
    public interface ItemClickListener {
        void onItemClick(int position, int itemId);

        void onCancelTurnClick(int position, int itemId);

        void onTipClick(int position, int itemId);
    }

    class Holder {
        ImageView exception;
        TextView btnCancel;
        TextView tvDeliveryMan;
        TextView tvCompany;
        TextView tvStore;
        TextView tvOrderNo;
        TextView tvOrderStatus;
        TextView tvTotalAmount;
        TextView tvPayment;
        TextView tvExpectedFinishTime;
        TextView tvReceiverAddress;
        TextView tvSerialNumber;
        TextView tvTip, btnTip;
        private View subscribeView;
    }
}
