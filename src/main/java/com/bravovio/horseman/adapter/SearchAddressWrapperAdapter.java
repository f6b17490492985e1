/*
 * Lists address search results grouped by city: each row shows the city name and binds a nested
 * list of that city's POIs to a fresh SearchPoiItemAdapter.
 */
package com.bravovio.horseman.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.PoiItemWrapperBean;
import com.bravovio.horseman.view.MyDividerDecoration;

import java.util.List;

public class SearchAddressWrapperAdapter extends BaseQuickAdapter<PoiItemWrapperBean, BaseViewHolder> {

    public SearchAddressWrapperAdapter(List<PoiItemWrapperBean> data) {
        super(R.layout.item_address_pio, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PoiItemWrapperBean bean) {
        helper.setText(R.id.city_name, bean.getCityName());
        RecyclerView rcPoi = helper.getView(R.id.rc_poi);
        rcPoi.setHasFixedSize(true);
        // Rows and their nested lists are reused, so the divider is added only once; adding it on
        // every bind would stack dividers.
        if (rcPoi.getItemDecorationCount() == 0) {
            rcPoi.addItemDecoration(new MyDividerDecoration(mContext));
        }
        rcPoi.setLayoutManager(new LinearLayoutManager(mContext));
        rcPoi.setAdapter(new SearchPoiItemAdapter(bean.getItems()));
    }

}
