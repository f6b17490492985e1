/*
 * Binds WeekBean days to checkable rows of the shared common-row layout. The beans hold the
 * selection, so the ticks survive scrolling and getKeepList reads them straight from the list.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.WeekBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Days of the week with tick boxes; a tap toggles the day's isSelect. getKeepList gives the ticked
 * days in list order.
 */
public class DialogWeekAdapter extends RecyclerView.Adapter<DialogWeekAdapter.Holder> {

    private final Context mContext;
    private final List<WeekBean> list;

    public DialogWeekAdapter(Context context, List<WeekBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public List<WeekBean> getKeepList() {
        // A new list holding the same bean objects; the caller's list is not changed.
        List<WeekBean> keep = new ArrayList<>();
        for (WeekBean bean : list) {
            if (bean.isSelect) {
                keep.add(bean);
            }
        }
        return keep;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_common_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final WeekBean bean = list.get(position);
        holder.name.setText(bean.week);
        // Set from the bean on every bind, so a recycled holder does not show another day's tick.
        holder.check.setChecked(bean.isSelect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the bean and updates only this box, without any notify call.
                bean.isSelect = !bean.isSelect;
                holder.check.setChecked(bean.isSelect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.iv_item);
            // Every holder makes its box visible when it is created, so each row shows one.
            check.setVisibility(View.VISIBLE);
            name = itemView.findViewById(R.id.tv_store_name);
        }
    }
}
