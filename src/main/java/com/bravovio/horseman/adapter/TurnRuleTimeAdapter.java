package com.bravovio.horseman.adapter;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreTurnRule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The transfer rule settings of a store, numbered from 1; a tap (handled by the screen) opens the
 * setting.
 */
public class TurnRuleTimeAdapter extends BaseQuickAdapter<StoreTurnRule, BaseViewHolder> {

    public TurnRuleTimeAdapter(List<StoreTurnRule> data) {
        super(R.layout.item_common_row, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreTurnRule item) {
        helper.setText(R.id.tv_store_name, mContext.getString(R.string.turn_setting) + (mData.indexOf(item) + 1));
        helper.setGone(R.id.iv_arrow, true);
    }
}
