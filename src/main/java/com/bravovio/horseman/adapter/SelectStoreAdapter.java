/*
 * Shows delivery stores as checkable rows and allows at most five to be checked at once. A tap
 * toggles the store's isChecked flag only when the store is already checked or fewer than five are
 * checked. It then redraws the whole list and forwards the tap to any registered item-child click
 * listener. getSelectedList rescans the data on each call, so the cap check always sees the
 * current flags.
 */
package com.bravovio.horseman.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.util.LogOut;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择店铺的 adapter，最多可选 5 家
 */
public class SelectStoreAdapter extends BaseQuickAdapter<DeliveryStore,BaseViewHolder> {
    public SelectStoreAdapter(List<DeliveryStore> stores) {
        super(R.layout.item_delivery_store2,stores);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeliveryStore item) {
        helper.setText(R.id.cb_store, item.getPickerViewText());
        // Selected state is reset from the bean on every bind, because recycled row views would
        // otherwise keep an earlier row's state.
        helper.getView(R.id.cb_store).setSelected(item.isChecked);
        helper.getView(R.id.cb_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking is always allowed, but checking needs fewer than 5 already checked:
                // with 4 checked a tap checks a fifth, and a further unchecked store then gets the
                // limit toast.
                if (item.isChecked || getSelectedList().size() < 5) {
                    item.isChecked = !item.isChecked;
                    notifyDataSetChanged();
                    if (getOnItemChildClickListener() != null) {
                        // The position comes from indexOf on the data, so it is the item's current
                        // index, or -1 if it is no longer in the list.
                        getOnItemChildClickListener().onItemChildClick(SelectStoreAdapter.this, v, mData.indexOf(item));
                    }
                } else
                    LogOut.showToast(mContext,mContext.getString(R.string.select_limit_store));
            }
        });
    }

    /**
     * Builds a new list of checked stores in data order on each call, and returns an empty list
     * when none are checked.
     */
    public List<DeliveryStore> getSelectedList() {
        List<DeliveryStore> list = new ArrayList<>();
        for (DeliveryStore store : mData) {
            if (store.isChecked)
                list.add(store);
        }
        return list;
    }
}
