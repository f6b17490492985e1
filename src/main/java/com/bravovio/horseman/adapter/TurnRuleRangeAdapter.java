/*
 * Shows area names, each with a visible tick box. The selection is kept on the area beans
 * themselves, so the screen reads the chosen areas straight from its list.
 */
package com.bravovio.horseman.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreTurnRange;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Areas a transfer rule may cover, each with a tick box; a tap toggles the area's selection in the
 * list itself.
 */
public class TurnRuleRangeAdapter extends BaseQuickAdapter<StoreTurnRange.StoreTurnAreaSetting, BaseViewHolder> {

    public TurnRuleRangeAdapter(List<StoreTurnRange.StoreTurnAreaSetting> data) {
        super(R.layout.item_common_row, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoreTurnRange.StoreTurnAreaSetting item) {
        helper.setText(R.id.tv_store_name, item.getAreaName());
        final CheckBox check = helper.getView(R.id.iv_item);
        check.setVisibility(View.VISIBLE);
        check.setChecked(item.isSelected());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean first and then mirrors it onto the box, without
                // notifyDataSetChanged. Only this row changes, and a later rebind shows the same
                // state.
                item.setSelected(!item.isSelected());
                check.setChecked(item.isSelected());
            }
        });
    }
}
