/*
 * Lists transfer companies by name, each with an assign button that reports the row position and
 * the company id to an optional listener. Rows are reused through a ViewHolder kept in the view
 * tag, and the name and listener are set again on every bind.
 */
package com.bravovio.horseman.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.TransferCompany;
import com.bravovio.horseman.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferCompanyAdapter extends BaseAdapter {
    private List<TransferCompany> transferCompanies;
    private ItemClickListener mItemClickListener;

    public TransferCompanyAdapter() {
        transferCompanies = new ArrayList<>();
    }

    /**
     * Copies the given entries into a new list, so later changes to the caller's list do not reach
     * the adapter; a null argument throws in addAll.
     */
    public TransferCompanyAdapter(List<TransferCompany> companies) {
        transferCompanies = new ArrayList<>();
        transferCompanies.addAll(companies);
    }

    public List<TransferCompany> getTransferCompanies() {
        return transferCompanies;
    }

    /**
     * Unlike the copying constructor, this keeps the caller's list itself, so outside changes to
     * it do show in the adapter.
     */
    public void setTransferCompanies(List<TransferCompany> transferCompanies) {
        this.transferCompanies = transferCompanies;
    }

    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return transferCompanies.size();
    }

    @Override
    public Object getItem(int position) {
        return transferCompanies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_assign_company, parent, false);
            holder.tvCompanyName = convertView.findViewById(R.id.tv_company_name);
            holder.btnAssign = convertView.findViewById(R.id.btn_assign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCompanyName.setText(transferCompanies.get(position).getCompanyName());
        // The company id is read from the list when the button is tapped, not when the row is
        // bound, using the position captured here.
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(position, transferCompanies.get(position).getCompanyId());
                }
            }
        });
        return convertView;
    }

    public interface ItemClickListener {
        /**
         * position is the adapter index; companyId comes from the item at that index.
         */
        void onItemClickListener(int position, int companyId);
    }

    class ViewHolder {
        TextView tvCompanyName;
        View btnAssign;
    }
}
