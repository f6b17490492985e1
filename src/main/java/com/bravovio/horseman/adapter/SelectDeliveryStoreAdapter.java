/*
 * Lists delivery stores as checkboxes inside a popup and keeps each store's isChecked flag in step
 * with its checkbox. Every user change is reported to an optional listener. Rows are reused
 * through a holder that caches the checkbox.
 */
package com.bravovio.horseman.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryStore;

import java.util.List;

/*
 *
 *
 * 弹窗内 门店列表
 */
public class SelectDeliveryStoreAdapter extends BaseAdapter {
    /**
     * This list must be non-null, because getCount and getItem read it without checks.
     */
    private List<DeliveryStore> deliveryStores;
    private ItemCheckedChangeListener mItemCheckedChangeListener;

    public SelectDeliveryStoreAdapter(List<DeliveryStore> deliveryStores, ItemCheckedChangeListener itemCheckedChangeListener) {
        this.deliveryStores = deliveryStores;
        this.mItemCheckedChangeListener = itemCheckedChangeListener;
    }

    @Override
    public int getCount() {
        return deliveryStores.size();
    }

    @Override
    public Object getItem(int position) {
        return deliveryStores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store, parent, false);
            holder.cbStore = (CheckBox) convertView.findViewById(R.id.cb_store);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DeliveryStore deliveryStore = deliveryStores.get(position);
        // The listener is detached before setChecked so that restoring state on a recycled row
        // does not fire the previous row's listener. Otherwise that listener would write this
        // state into the earlier store and report a change the user never made.
        holder.cbStore.setOnCheckedChangeListener(null);
        holder.cbStore.setChecked(deliveryStore.isChecked);
        holder.cbStore.setText(deliveryStore.storeName);
        holder.cbStore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the new state back to the bean so it survives scrolling and rebinding.
                deliveryStore.isChecked = isChecked;
                if (mItemCheckedChangeListener != null) {
                    mItemCheckedChangeListener.onItemCheckedChanged(deliveryStore, isChecked);
                }
            }
        });
        return convertView;
    }

    class Holder {
        CheckBox cbStore;
    }

    /**
     * Receives the store and its new checked state after the bean has already been updated.
     */
    public interface ItemCheckedChangeListener {
        void onItemCheckedChanged(DeliveryStore deliveryStore, boolean isChecked);
    }
}
