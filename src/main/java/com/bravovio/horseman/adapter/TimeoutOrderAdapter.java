/*
 * Binds a list of order beans to list rows. Each row shows the serial number, the whole minutes
 * since the order's finishTime, the address, and which action rows (arrive, mark exception, next
 * reminder) are visible. getView reuses inflated rows through a Holder kept in the view tag, then
 * rebinds every field and click listener for the current position. Button taps go with the row
 * position to an optional ItemBtnClickListener, so the caller resolves them against the same list
 * it passed to the constructor. The visibility rules read account state from AccountInfoManager on
 * every bind.
 */
package com.bravovio.horseman.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.UIUtils;

import java.util.List;

public class TimeoutOrderAdapter extends BaseAdapter {
    /**
     * Stored as passed, not copied, so the adapter and the caller share one list, and the
     * positions sent to the listener index into it.
     */
    private List<OrderItemDataBean> reminderOrders;
    /**
     * Optional; while it is null, taps on the row buttons do nothing.
     */
    private ItemBtnClickListener itemBtnClickListener;

    public TimeoutOrderAdapter(List<OrderItemDataBean> reminderOrders) {
        this.reminderOrders = reminderOrders;
    }

    public void setItemBtnClickListener(ItemBtnClickListener itemBtnClickListener) {
        this.itemBtnClickListener = itemBtnClickListener;
    }

    @Override
    public int getCount() {
        return reminderOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminderOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the Holder in
        // its tag, so every field below must be set on each bind or it keeps data from an earlier
        // position.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeout_order, parent, false);
            holder.reminderNext = convertView.findViewById(R.id.reminder_next);
            holder.arrive = convertView.findViewById(R.id.arrive);
            holder.itemArrive = convertView.findViewById(R.id.item_arrive);
            holder.itemMarkException = convertView.findViewById(R.id.item_mark_exception);
            holder.markException = convertView.findViewById(R.id.mark_exception);
            holder.orderAddress = convertView.findViewById(R.id.order_address);
            holder.timeMin = convertView.findViewById(R.id.time_min);
            holder.serialnumber = convertView.findViewById(R.id.serial_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A positive over-time limit hides the next-reminder button; a limit of zero or below
        // shows it.
        boolean isLimitedTime = AccountInfoManager.getOrderOverTimeLimitSeconds() > 0;
        holder.reminderNext.setVisibility(isLimitedTime ? View.GONE : View.VISIBLE);
        OrderItemDataBean orderItemDataBean = reminderOrders.get(position);
        holder.serialnumber.setText(orderItemDataBean.serialNumber);
        long currTime = System.currentTimeMillis();
        // 用当前时间减去订单的完成时间
        long time = currTime - orderItemDataBean.finishTime;
        // 算出应该显示到分钟
        long min = time / (1000 * 60);
        // Integer division truncates: 150000 ms elapsed gives 2, and anything under a full minute
        // gives 0.
        holder.timeMin.setText(min + "");
        holder.orderAddress.setText(UIUtils.getString(R.string.order_address) + orderItemDataBean.consigneeAddress);

        // Listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was first created for.
        holder.markException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onMarkClick(position);
                }
            }
        });

        // A null flag counts the same as 1, so the arrive row shows unless the order carries some
        // other value.
        boolean isShowSendButton = orderItemDataBean.isShowSendButton == null || orderItemDataBean.isShowSendButton == 1;
        if (isShowSendButton) {
            holder.itemArrive.setVisibility(View.VISIBLE);
        } else {
            holder.itemArrive.setVisibility(View.GONE);
        }
        holder.arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onArriveClick(position);
                }
            }
        });
        holder.reminderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onNextClick(position);
                }
            }
        });

        // With no role, marking is allowed; with a role, the account-level permission decides.
        boolean markExceptionPermission = true;
        if (AccountInfoManager.isHasRole()) {
            markExceptionPermission = AccountInfoManager.isCanMarkException();
        }

        int orderStatus = orderItemDataBean.orderStatus;
        boolean isShowMark;
        // Statuses 3 and 31, 2 and 4 each check their own per-stage flag, gated by the permission.
        // For example, status 4 with exceptionInDelivery 0 hides the mark row even when permission
        // is granted.
        switch (orderStatus) {
            case 3:
            case 31:
                isShowMark = markExceptionPermission && orderItemDataBean.exceptionInTakeMeal != 0;
                break;
            case 2:
                isShowMark = markExceptionPermission && orderItemDataBean.exceptionInReadyToStore != 0;
                break;
            case 4:
                isShowMark = markExceptionPermission && orderItemDataBean.exceptionInDelivery != 0;
                break;
            default:
                // Any other status ignores the per-stage flags: the role permission alone decides,
                // or the order's canMarkException flag when there is no role.
                if (AccountInfoManager.isHasRole()) {
                    isShowMark = AccountInfoManager.isCanMarkException();
                } else {
                    isShowMark = orderItemDataBean.canMarkException != 0;
                }
                break;
        }
        holder.itemMarkException.setVisibility(isShowMark ? View.VISIBLE : View.GONE);

        return convertView;
    }


    /**
     * Callbacks get only the adapter position; the implementer looks the order up in its own list.
     */
    public interface ItemBtnClickListener {
        void onMarkClick(int position);

        void onArriveClick(int position);

        void onNextClick(int position);
    }

    class Holder {
        TextView reminderNext;
        TextView arrive;
        RelativeLayout itemArrive;
        RelativeLayout itemMarkException;
        TextView markException;
        TextView orderAddress;
        TextView timeMin;
        TextView serialnumber;
    }
}
