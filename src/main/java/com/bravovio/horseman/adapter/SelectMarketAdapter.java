/*
 * Lists delivery markets with at most one selected at a time. Tapping a market selects only that
 * one, tapping the selected one clears the selection, and the change is then passed on as a child
 * click carrying the item's position. A separate show_detail child view is wired to the library's
 * child-click listener.
 */
package com.bravovio.horseman.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryMarket;

import java.util.List;

/*
 *
 *
 * 市场列表适配器
 */
public class SelectMarketAdapter extends BaseQuickAdapter<DeliveryMarket, BaseViewHolder> {

    public SelectMarketAdapter(List<DeliveryMarket> data) {
        // item (每项布局)
        super(R.layout.item_delivery_market, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeliveryMarket bean) {
        helper.setText(R.id.tx_market, bean.getPickerViewText());
        helper.getView(R.id.tx_market).setSelected(bean.isSelected());
        helper.getView(R.id.tx_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再次点击已选中的市场则取消选中
                if (bean.isSelected()) {
                    setAllNoSelected(mData);
                } else {
                    setAllNoSelected(mData);
                    bean.setSelected(true);
                }
                notifyDataSetChanged();
                if (getOnItemChildClickListener() != null) {
                    // The position comes from indexOf, which finds the first element equal to this
                    // bean, because the listener holds the bean rather than its row position.
                    getOnItemChildClickListener().onItemChildClick(SelectMarketAdapter.this, v, mData.indexOf(bean));
                }
            }
        });
        helper.addOnClickListener(R.id.show_detail);
    }

    public void setAllNoSelected(List<DeliveryMarket> marketList) {
        // Does nothing on a null or empty list.
        if (marketList == null || marketList.size() == 0) return;
        for (DeliveryMarket deliveryMarket : marketList) {
            deliveryMarket.setSelected(false);
        }
    }

    /**
     * Returns the first selected market, or null when none is selected or the data is empty.
     */
    public DeliveryMarket getSelectedDeliveryMarket() {
        if (mData != null && mData.size() != 0) {
            for (DeliveryMarket deliveryMarket : mData) {
                if (deliveryMarket.isSelected()) {
                    return deliveryMarket;
                }
            }
        }
        return null;
    }

}
