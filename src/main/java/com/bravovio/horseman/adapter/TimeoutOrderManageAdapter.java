/*
 * Shows timeout orders as checkable rows with store name, serial number and order number, and
 * keeps the check state inside each bean. getView reuses rows through a ViewHolder in the view tag
 * and sets the check box from the bean on every bind, so the bean is the source of truth, not the
 * CheckBox. A row tap reports the order id. A tap on the check button flips the bean's flag,
 * updates the box and reports the id with the new state.
 */
package com.bravovio.horseman.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.TimeoutOrderBean;
import com.bravovio.horseman.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeoutOrderManageAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before any data is set; the setter replaces it with the
     * caller's list itself.
     */
    private List<TimeoutOrderBean> timeoutOrderBeans = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public List<TimeoutOrderBean> getTimeoutOrderBeans() {
        return timeoutOrderBeans;
    }

    public void setTimeoutOrderBeans(List<TimeoutOrderBean> timeoutOrderBeans) {
        this.timeoutOrderBeans = timeoutOrderBeans;
    }

    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return timeoutOrderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return timeoutOrderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_timeout_order_manage, parent, false);
            holder = new ViewHolder();
            holder.btnCheck = convertView.findViewById(R.id.btn_check);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.textView1 = convertView.findViewById(R.id.tv_1);
            holder.textView2 = convertView.findViewById(R.id.tv_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TimeoutOrderBean vm = timeoutOrderBeans.get(position);
        // Set from the bean each time, because a recycled row would otherwise show the previous
        // item's check state.
        holder.checkBox.setChecked(vm.isCheck());
        holder.textView1.setText(vm.getStoreName() + "    #" + vm.getSerialNumber());
        holder.textView2.setText(UIUtils.getString(R.string.seeorder_orderno) + vm.getOrderNo());

        // Captures this bind's bean, so the id sent is that of the item now shown in the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(vm.getId());
                }
            }
        });

        holder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is flipped first and the box follows it, so the listener gets the new
                // value: an unchecked item becomes checked and onCheckClick receives true.
                vm.setCheck(!vm.isCheck());
                holder.checkBox.setChecked(vm.isCheck());
                if (mItemClickListener != null) {
                    mItemClickListener.onCheckClick(vm.getId(), vm.isCheck());
                }
            }
        });

        return convertView;
    }

    /**
     * Both callbacks carry the bean id, not the row position.
     */
    public interface ItemClickListener {
        void onItemClick(int orderId);

        void onCheckClick(int orderId, boolean isCheck);
    }

    class ViewHolder {
        View btnCheck;
        CheckBox checkBox;
        TextView textView1, textView2;
    }

}
