/*
 * Shows LeaveDeliveryOrderInfo items in item_leave_close_order rows through BaseQuickAdapter,
 * which calls convert once for each row it binds.
 */
package com.bravovio.horseman.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.LeaveDeliveryOrderInfo;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.UIUtils;

import java.util.List;

public class LeaveCloseOrderAdapter extends BaseQuickAdapter<LeaveDeliveryOrderInfo, BaseViewHolder> {

    public LeaveCloseOrderAdapter(List<LeaveDeliveryOrderInfo> data) {
        super(R.layout.item_leave_close_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveDeliveryOrderInfo item) {
        // Registering arrive and reminder_next sends their clicks to the adapter's child-click
        // listener with the row position instead of handling them here. The address line puts the
        // order_address string before the consignee address.
        helper.addOnClickListener(R.id.arrive);
        helper.addOnClickListener(R.id.reminder_next);
        helper.setText(R.id.serial_number, item.getSerialNumber());
        helper.setText(R.id.time_min, DateFormatUtil.stampToDateOfHM(item.getPreDeliveryTime()));
        helper.setText(R.id.order_address, UIUtils.getString(R.string.order_address) +
                item.getConsigneeAddress());
    }

}
