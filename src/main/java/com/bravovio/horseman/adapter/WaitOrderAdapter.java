/*
 * Each getView finds the row's group through the order's group position and reads the view type to
 * show the header and footer parts. It also rebinds every check box, label and click handler,
 * because rows are recycled. Ticking goes through setSelected, which updates both the order's flag
 * and the shared unselected list, and then the whole list is redrawn so the group box and footer
 * buttons follow. Footer taps go to OnProcessClickListener while the status is 1 and to
 * OnDeliverySelectedListener otherwise. A row tap opens OrderDetailActivity for that order.
 */
package com.bravovio.horseman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OrderGroup;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the pending tab. The list holds the orders flattened group by group (a group is a store
 * and a status); each order's view type says whether it opens its group (header with store name,
 * select-all and arrival countdown) and whether it closes it (footer with the group's actions).
 * The actions apply to the group's ticked orders: reject (0) or accept (1) while waiting, and
 * arrive, pick up or depart afterwards. Unticked orders are kept in the unselected list as
 * "status_orderId" so a reload keeps them unticked.
 */
public class WaitOrderAdapter extends BaseAdapter {

    private final Activity mContext;
    private final List<OrderItemDataBean> list;
    private final List<OrderGroup> groups;
    /**
     * Shared with the caller and changed in place by setSelected, which never adds the same key
     * twice.
     */
    private final List<String> unselected;
    private OnProcessClickListener processClickListener;
    private MarkClickListener markClickListener;
    private OnDeliverySelectedListener deliverySelectedListener;
    private ItemClickListener itemClickListener;

    public WaitOrderAdapter(Activity context, List<OrderItemDataBean> list, List<OrderGroup> groups, List<String> unselected) {
        this.mContext = context;
        this.list = list;
        this.groups = groups;
        this.unselected = unselected;
    }

    public void setOnProcessClickListener(OnProcessClickListener listener) {
        processClickListener = listener;
    }

    public void setMarkClickListener(MarkClickListener listener) {
        markClickListener = listener;
    }

    public void setOnDeliverySelectedListener(OnDeliverySelectedListener listener) {
        deliverySelectedListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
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
            // Hidden once at inflation; nothing in this adapter shows them again.
            convertView.findViewById(R.id.btn_middle).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_right).setVisibility(View.GONE);
        }
        final OrderItemDataBean bean = list.get(position);
        // The bean's group position must be a valid index into groups.
        final OrderGroup group = groups.get(bean.getGroupPosition());
        int viewType = bean.getViewType();
        int status = group.getOrderStatus();

        View header = convertView.findViewById(R.id.ll_group_header);
        // Type 1 shows only the header, type 3 only the footer (see the bindFooter call below),
        // and type 0 both. Any other type shows neither.
        header.setVisibility(viewType == 0 || viewType == 1 ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_group_store)).setText(group.getStoreName());
        TextView countdown = convertView.findViewById(R.id.tv_countdown);
        int arrive = group.getCountDownArriveStore();
        // Only status 2 with a positive count shows a countdown, split by 60 into two-digit parts;
        // for example, 125 gives 02:05.
        if (status == 2 && arrive > 0) {
            countdown.setText(mContext.getString(R.string.arrive_store_countdown,
                    String.format(Locale.getDefault(), "%02d:%02d", arrive / 60, arrive % 60)));
            // Past the warning time the countdown turns red.
            countdown.setTextColor(mContext.getResources().getColor(
                    group.getCountDownArriveStoreWarn() > 0 ? R.color.text_color_orange : R.color.color_FF6666));
        } else {
            // Cleared so a recycled row does not keep another group's countdown.
            countdown.setText("");
        }
        CheckBox cbGroup = convertView.findViewById(R.id.cb_group);
        cbGroup.setChecked(allSelected(group));
        cbGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every order is ticked, the tap unticks them all; otherwise it ticks them all.
                // notifyDataSetChanged then redraws the group's other rows and its footer.
                boolean select = !allSelected(group);
                for (OrderItemDataBean child : group.getListOrderChild()) {
                    setSelected(child, select);
                }
                notifyDataSetChanged();
            }
        });

        CheckBox cbOrder = convertView.findViewById(R.id.cb_order);
        // Single-order groups hide the per-order box, leaving the group box to select the order.
        cbOrder.setVisibility(group.getListOrderChild().size() > 1 ? View.VISIBLE : View.GONE);
        cbOrder.setChecked(bean.isSelected());
        cbOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(bean, !bean.isSelected());
                notifyDataSetChanged();
            }
        });

        ((TextView) convertView.findViewById(R.id.tv_serial)).setText("#" + bean.serialNumber);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(mContext.getString(R.string.pre_delivery_time) + " "
                + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.finishTime)));
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(bean.supplierName);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.consigneeAddress);
        // Straight-line distance in metres from GlobalVariable.lat/lng to the consignee, shown in
        // kilometres with two decimals. For example, 1234 m gives 1.23 followed by the km string.
        float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng),
                new LatLng(bean.consigneeLat, bean.consigneeLng));
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(
                String.format(Locale.getDefault(), "%.2f", distance / 1000) + mContext.getString(R.string.km));

        // markPermission holds without a role, or with a role plus isCanMarkException. Marking
        // then also needs status 2 with exceptionInReadyToStore non-zero, or status 3 or 31 with
        // exceptionInTakeMeal non-zero.
        boolean markPermission = !AccountInfoManager.isHasRole() || AccountInfoManager.isCanMarkException();
        boolean showMark = markPermission && ((status == 2 && bean.exceptionInReadyToStore != 0)
                || ((status == 3 || status == 31) && bean.exceptionInTakeMeal != 0));
        // Transfer needs a role and the forward permission, and is hidden when isException is 2.
        boolean showTransfer = AccountInfoManager.isHasRole() && AccountInfoManager.isForwardOrder() && bean.isException != 2;
        TextView btnMark = convertView.findViewById(R.id.btn_left);
        btnMark.setVisibility(showMark ? View.VISIBLE : View.GONE);
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markClickListener != null) {
                    markClickListener.onMarkClickListener(bean.orderId);
                }
            }
        });
        TextView btnTransfer = convertView.findViewById(R.id.btn_transfer);
        btnTransfer.setVisibility(showTransfer ? View.VISIBLE : View.GONE);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemTransferClick(bean.orderId);
                }
            }
        });
        // The button bar hides when neither button shows.
        convertView.findViewById(R.id.ll_buttons).setVisibility(showMark || showTransfer ? View.VISIBLE : View.GONE);

        bindFooter(convertView, group, viewType == 0 || viewType == 3);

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

    /**
     * Hides the footer unless show is true. When shown, both buttons are enabled only while at
     * least one order of the group is ticked.
     */
    private void bindFooter(View row, final OrderGroup group, boolean show) {
        View footer = row.findViewById(R.id.ll_group_footer);
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        final int status = group.getOrderStatus();
        boolean anySelected = false;
        for (OrderItemDataBean child : group.getListOrderChild()) {
            anySelected |= child.isSelected();
        }
        TextView left = row.findViewById(R.id.btn_group_left);
        TextView right = row.findViewById(R.id.btn_group_right);
        left.setEnabled(anySelected);
        right.setEnabled(anySelected);
        // Reset to visible because an earlier bind of this recycled row may have hidden it.
        right.setVisibility(View.VISIBLE);
        if (status == 1) {
            int receive = group.getCountDownReceive();
            int reject = group.getCountDownReject();
            left.setVisibility(View.VISIBLE);
            // The reject label shows its seconds only once receive has reached 0 and reject is
            // positive; for example, receive 0 and reject 12 give "(12s)". The accept label shows
            // receive while it is above 0.
            left.setText(mContext.getString(R.string.menu_refuse) + (receive == 0 && reject > 0 ? " (" + reject + "s)" : ""));
            right.setText(mContext.getString(R.string.receive_order) + (receive > 0 ? " (" + receive + "s)" : ""));
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processClickListener != null) {
                        processClickListener.onProcessClickListener(group, 0);
                    }
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processClickListener != null) {
                        processClickListener.onProcessClickListener(group, 1);
                    }
                }
            });
            // Returning here keeps the delivery listener off the accept button.
            return;
        }
        left.setVisibility(View.GONE);
        if (status == 2) {
            right.setText(R.string.reach_the_store);
        } else if (status == 31) {
            right.setText(R.string.take_out);
        } else if (status == 3) {
            // getOpenTakeMeal 0 picks take_meals; any other value picks take_food.
            right.setText(AccountInfoManager.getOpenTakeMeal() == 0 ? R.string.take_meals : R.string.take_food);
        } else {
            right.setVisibility(View.GONE);
        }
        // Set even when the button is hidden. It passes the status read at bind time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliverySelectedListener != null) {
                    deliverySelectedListener.onClick(group, status);
                }
            }
        });
    }

    /**
     * True for a group with no orders, since the loop never runs.
     */
    private boolean allSelected(OrderGroup group) {
        for (OrderItemDataBean child : group.getListOrderChild()) {
            if (!child.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private void setSelected(OrderItemDataBean bean, boolean selected) {
        bean.setSelected(selected);
        // Keyed by the order's own status; for example, status 2 and order 1057 give "2_1057".
        // Removing first keeps the key listed once: unticking re-adds it, and ticking leaves it
        // removed.
        String key = bean.orderStatus + "_" + bean.orderId;
        unselected.remove(key);
        if (!selected) {
            unselected.add(key);
        }
    }

    public interface OnProcessClickListener {
        /**
         * @param operateType 0 rejects, 1 accepts the group's ticked orders
         */
        void onProcessClickListener(OrderGroup orderGroup, int operateType);
    }

    public interface MarkClickListener {
        void onMarkClickListener(int orderId);
    }

    /**
     * Receives the group and the status that labelled the button, 2, 3 or 31; for any other status
     * the button is hidden.
     */
    public interface OnDeliverySelectedListener {
        void onClick(OrderGroup orderGroup, int orderStatus);
    }

    public interface ItemClickListener {
        void onItemTransferClick(int orderId);
    }
}
