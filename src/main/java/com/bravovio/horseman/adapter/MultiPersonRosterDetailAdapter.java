package com.bravovio.horseman.adapter;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreShiftsOneDayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row per rider of a store's day: the rider, the shift and how the rider punched in and out.
 */
public class MultiPersonRosterDetailAdapter extends BaseQuickAdapter<StoreShiftsOneDayBean, BaseViewHolder> {

    public MultiPersonRosterDetailAdapter(List<StoreShiftsOneDayBean> data) {
        super(R.layout.item_common_row, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreShiftsOneDayBean item) {
        helper.setText(R.id.tv_store_name, text(item.getHorsemanName()) + "  " + text(item.getStoreShiftsSection())
                + "\n" + text(item.getPunchStatusStr()));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
