/*
 * Binds each DeliveryStore into an item_delivery_popup_store row by writing the store's picker
 * text into the cb_store view; the library base adapter receives the row layout and the data list.
 */
package com.bravovio.horseman.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryStore;

import java.util.List;

/*
 *
 *
 * 全部门店 列表
 */
public class PopupStoreAdapter extends BaseQuickAdapter<DeliveryStore, BaseViewHolder> {

    public PopupStoreAdapter(List<DeliveryStore> data) {
        super(R.layout.item_delivery_popup_store, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeliveryStore bean) {
        helper.setText(R.id.cb_store, bean.getPickerViewText());
    }

}
