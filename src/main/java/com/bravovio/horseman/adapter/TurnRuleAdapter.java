/*
 * Binds store transfer rules to rows of a BaseQuickAdapter. Each row shows a numbered title, the
 * shipping company and a semicolon-joined list of selected area names. It registers the range text
 * and the toggle as child clicks for the adapter's child-click listener.
 */
package com.bravovio.horseman.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreTurnRange;
import com.bravovio.horseman.util.StringUtils;

import java.util.List;

public class TurnRuleAdapter extends BaseQuickAdapter<StoreTurnRange, BaseViewHolder> {
    public TurnRuleAdapter(List<StoreTurnRange> data) {
        super(R.layout.item_turn_rule, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreTurnRange item) {
        helper.addOnClickListener(R.id.turn_rules_range);
        helper.addOnClickListener(R.id.btn_toggle);
        // The number is indexOf plus one, and indexOf matches by equals, so two equal items would
        // both show the first one's number.
        helper.setText(R.id.item_type, mContext.getString(R.string.turn_setting) + (mData.indexOf(item) + 1));
        helper.setText(R.id.turn_rules_company, item.getShippingCompanyName());
        helper.setText(R.id.turn_rules_range, getRangeStr(item.getTransferAreaSettingByStoreIdList()));
        // When isArea is 1, the range row and divider are hidden and the toggle is drawn selected.
        helper.setGone(R.id.rl_range, item.getIsArea() == 1);
        helper.setGone(R.id.v_line, item.getIsArea() == 1);
        helper.getView(R.id.btn_toggle).setSelected(item.getIsArea() == 1);
    }

    /**
     * Appends each selected area with a non-blank name followed by ';', so areas A and B give
     * "A;B;". A null or empty list, or no match, falls back to the turn_select_range text.
     */
    private String getRangeStr(List<StoreTurnRange.StoreTurnAreaSetting> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (StoreTurnRange.StoreTurnAreaSetting area : list) {
                String areaName = area.getAreaName();
                if (!StringUtils.isBlank(areaName) && area.isSelected()) {
                    sb.append(areaName);
                    sb.append(";");
                }
            }
        }
        if (StringUtils.isBlank(sb.toString())) {
            sb.append(mContext.getString(R.string.turn_select_range));
        }
        return sb.toString();
    }
}
