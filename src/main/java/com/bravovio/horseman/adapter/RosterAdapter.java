/*
 * Shows a weekly roster grid. Each row names a shift with its section in parentheses and colours
 * the day cells on which that shift runs, using one of seven palette colours chosen per shift.
 * When the list is null or empty, a single placeholder row of a separate view type appears
 * instead, so the adapter always reports at least one item. setList replaces the data and
 * refreshes the whole list.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.HorsemanShiftsBean;

import java.util.List;

public class RosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types: ITEM for shift rows and ITEM_NULL for the empty-list placeholder.
     */
    private static final int ITEM = 1;
    private static final int ITEM_NULL = 2;
    private List<HorsemanShiftsBean.HorsemanShifts> list;
    private Context mContext;
    /**
     * This palette is indexed by each shift's color field, so that value must be 0 to 6.
     */
    private int[] colors = new int[]{R.color.color_FF6666, R.color.color_FC8646, R.color.color_F6C761, R.color.color_4CD7C7,
                                     R.color.color_60C6F9, R.color.color_3248B6, R.color.color_7468FF};

    public RosterAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<HorsemanShiftsBean.HorsemanShifts> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM) {
            return new RosterItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster, null));
        } else {
            return new RosterNullViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster_null, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RosterItemViewHolder) {
            RosterItemViewHolder holder = (RosterItemViewHolder) viewHolder;
            // The row label is the shift name followed by its section in parentheses, so name A
            // and section B give "A(B)".
            holder.text.setText(list.get(position).storeShiftsName + "(" + list.get(position).storeShiftsSection + ")");

            // All seven cells are reset to white first because holders are reused; without this, a
            // recycled row would keep the day colours of the shift it showed before.
            holder.one.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.two.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.there.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.four.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.five.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.six.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.sever.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // 判断是否哪些天有内容  有的显示，没有的不显示
            if (list.get(position).weekDayList != null) {
                for (Integer o : list.get(position).weekDayList) {
                    // Values 1 to 6 map to the first six cells, and any other value, 7 included,
                    // colours the seventh cell. For example, weekDayList [1, 3, 7] colours one,
                    // there and sever and leaves the rest white.
                    if (o == 1) {
                        // 显示
                        holder.one.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    } else if (o == 2) {
                        holder.two.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    } else if (o == 3) {
                        holder.there.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    } else if (o == 4) {
                        holder.four.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    } else if (o == 5) {
                        holder.five.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    } else if (o == 6) {
                        holder.six.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    } else {
                        holder.sever.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).color]));
                    }
                }
            }

        } else if (viewHolder instanceof RosterNullViewHolder) {
            // The placeholder has no data to bind, so its content comes entirely from
            // item_roster_null.
            RosterNullViewHolder holder = (RosterNullViewHolder) viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // getItemCount and getItemViewType switch to the single placeholder on the same
        // null-or-empty test, so onBindViewHolder never indexes into an empty list.
        return list == null || list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list == null || list.size() == 0 ? ITEM_NULL : ITEM;
    }

    private class RosterItemViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public View one, two, there, four, five, six, sever;

        public RosterItemViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
            one = v.findViewById(R.id.one);
            two = v.findViewById(R.id.two);
            there = v.findViewById(R.id.there);
            four = v.findViewById(R.id.four);
            five = v.findViewById(R.id.five);
            six = v.findViewById(R.id.six);
            sever = v.findViewById(R.id.sever);
        }
    }

    /**
     * Holds the placeholder row and caches no child views.
     */
    private class RosterNullViewHolder extends RecyclerView.ViewHolder {

        public RosterNullViewHolder(View v) {
            super(v);
        }
    }
}
