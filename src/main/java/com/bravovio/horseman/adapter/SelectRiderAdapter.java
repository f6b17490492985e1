/*
 * Shows the riders available for selection, each row with its number and name and a check mark on
 * the one currently selected. The selection lives in selectedRiderBean and is matched by horseman
 * id. setSelectedRiderBean only stores the selection, so rows change only when they are next
 * bound, for example after notifyDataSetChanged.
 */
package com.bravovio.horseman.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RiderBean;
import com.bravovio.horseman.util.UIUtils;

import java.util.List;

/**
 * 选择可用骑手适配器
 */
public class SelectRiderAdapter extends BaseAdapter {
    /**
     * This list must be non-null, because getCount and getItem read it without checks.
     */
    private List<RiderBean> riderBeanList;
    private RiderBean selectedRiderBean;

    public RiderBean getSelectedRiderBean() {
        return selectedRiderBean;
    }

    public void setSelectedRiderBean(RiderBean selectedRiderBean) {
        this.selectedRiderBean = selectedRiderBean;
    }

    public SelectRiderAdapter(List<RiderBean> riderBeanList) {
        this.riderBeanList = riderBeanList;
    }

    @Override
    public int getCount() {
        return riderBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return riderBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_select_rider, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        RiderBean rider = riderBeanList.get(position);
        // With no selection every mark is hidden; otherwise a rider is marked when its horseman id
        // equals that of the selected bean. Visibility is set on every bind so a reused row drops
        // a stale mark.
        mHolder.mIvSelected.setVisibility(selectedRiderBean != null && rider.getHorsemanId() == selectedRiderBean.getHorsemanId() ? View.VISIBLE : View.GONE);
        mHolder.mTvRiderNum.setText(rider.getHorsemanNumber());
        mHolder.mTvRiderName.setText(rider.getHorsemanName());
        return convertView;
    }

    /**
     * Caches the row's three views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView mTvRiderNum;
        TextView mTvRiderName;
        ImageView mIvSelected;

        ViewHolder(View view) {
            mTvRiderNum = (TextView) view.findViewById(R.id.tv_rider_num);
            mTvRiderName = (TextView) view.findViewById(R.id.tv_rider_name);
            mIvSelected = (ImageView) view.findViewById(R.id.iv_selected);
        }
    }

}
