/*
 * Binds one POI per row, showing its title and its area name plus snippet, and returns the tapped
 * POI to the calling screen. When the host is AmapSearchAddressActivity, the title highlights that
 * activity's current search keyword through StringUtils.setKeyColor.
 */
package com.bravovio.horseman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.module.orderDetail.AmapSearchAddressActivity;
import com.bravovio.horseman.util.StringUtils;

import java.util.List;

public class SearchPoiItemAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public SearchPoiItemAdapter(List<PoiItem> data) {
        super(R.layout.item_address_pio_sub, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PoiItem bean) {
        if (mContext instanceof AmapSearchAddressActivity) {
            helper.setText(R.id.tv_title, StringUtils.setKeyColor(((AmapSearchAddressActivity) mContext).getKeyStr(), bean.getTitle()));
        } else {
            helper.setText(R.id.tv_title, bean.getTitle());
        }
        // A null snippet becomes empty, so area A with no snippet reads "A-".
        helper.setText(R.id.tv_poi_detail, bean.getAdName() + "-" + (bean.getSnippet() == null ? "" : bean.getSnippet()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a BaseActivity host can return a result: the POI goes back under the extra
                // key "PoiItem" with RESULT_OK and the host finishes, while other hosts ignore the
                // tap.
                if (mContext instanceof BaseActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("PoiItem", bean);
                    ((BaseActivity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((BaseActivity) mContext).finish();
                }
            }
        });
    }

}
