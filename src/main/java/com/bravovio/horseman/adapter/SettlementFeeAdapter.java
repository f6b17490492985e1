/*
 * Binds one row per settlement-fee record: order number, a completion label, time, and a delivery
 * fee formatted by StringUtils.formatPrice. Row backgrounds alternate between white and a light
 * gray based on the item's index in the data.
 */
package com.bravovio.horseman.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.SettlementFeeBean;
import com.bravovio.horseman.util.StringUtils;

import java.util.List;

public class SettlementFeeAdapter extends BaseQuickAdapter<SettlementFeeBean.FeeData.DataRows, BaseViewHolder> {
    public SettlementFeeAdapter(List<SettlementFeeBean.FeeData.DataRows> data){
        super(R.layout.item_settlement_fee,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettlementFeeBean.FeeData.DataRows item) {
        helper.setText(R.id.tv_orderNo,item.getOrderNo());

        //订单完成标签：1.完成 2.取消
        String completeType = "-";
        item.getOrderLabel();
        // Label 1 maps to the completed text and 2 to the cancelled text; any other value falls
        // through the switch and leaves the dash.
        switch (item.getOrderLabel()) {
            case 1:
                completeType = mContext.getString(R.string.have_complete);
                break;
            case 2:
                completeType = mContext.getString(R.string.completed_cancel);
                break;
        }


        helper.setText(R.id.tv_order_completeType,completeType);
        helper.setText(R.id.tv_orderTime,item.getTime());
        helper.setText(R.id.tv_orderFee, StringUtils.formatPrice(item.getDeliveryFee()));

        LinearLayout layout = helper.getView(R.id.ll_item);

        // Striping uses the index from indexOf. For example, indices 0, 2 and 4 get white and 1
        // and 3 get gray. If the same object appears twice, both rows take the color of its first
        // index.
        if(getData().indexOf(item)%2 == 0){
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9F9F9));
        }
    }
}
