/*
 * Binds each VehicleExtend slot of the caller's list to a row and keeps the row's fields and the
 * bean in step. Times go out: a tap on start or end only reports the position to the
 * ItemClickListener, which is then left to change the bean and refresh the list. Limits come in:
 * per-row NumberWatchers write each edit of the two fields straight into the bean bound to that
 * row. Holder keeps the views and the current watchers, so a recycled row can drop its old
 * watchers before it is rebound.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.VehicleExtend;

import java.util.List;

/**
 * Editable time slots of a vehicle. The times (minutes of the day, shown as HH:mm) are picked by
 * the screen when a time is tapped; the order limit and amount limit typed in go straight into
 * the slot's bean, null while empty. Delete asks the screen to remove the slot.
 */
public class CustomizeAdapter extends BaseAdapter {

    private final Context context;
    private final List<VehicleExtend> list;
    /**
     * Optional; while it is null, taps on the two times and on delete do nothing.
     */
    private ItemClickListener mListener;

    public CustomizeAdapter(Context context, List<VehicleExtend> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vehicle_customize, parent, false);
            holder = new Holder();
            holder.number = convertView.findViewById(R.id.item_number);
            holder.startTime = convertView.findViewById(R.id.start_time);
            holder.endTime = convertView.findViewById(R.id.end_time);
            holder.orderLimit = convertView.findViewById(R.id.order_limit);
            holder.maxAmount = convertView.findViewById(R.id.max_amount);
            holder.delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final VehicleExtend bean = list.get(position);
        // Slots are numbered from 1, so position 0 shows the time_interval text followed by 1.
        holder.number.setText(context.getString(R.string.time_interval) + (position + 1));
        holder.startTime.setText(hm(bean.getStartTime()));
        holder.endTime.setText(hm(bean.getEndTime()));
        // Watchers of a recycled row belong to another slot, so they go before the texts are set.
        if (holder.limitWatcher != null) {
            // Both watchers are always set together below, so a non-null limitWatcher means
            // amountWatcher is set too.
            holder.orderLimit.removeTextChangedListener(holder.limitWatcher);
            holder.maxAmount.removeTextChangedListener(holder.amountWatcher);
        }
        holder.orderLimit.setText(bean.getOrderLimit() == null ? "" : String.valueOf(bean.getOrderLimit()));
        holder.maxAmount.setText(bean.getOrderAmountLimit() == null ? "" : String.valueOf(bean.getOrderAmountLimit()));
        // The new watchers are added only after the texts above are set, so filling the fields
        // does not write back into the bean. Each watcher captures this row's bean, not its
        // position.
        holder.limitWatcher = new NumberWatcher() {
            @Override
            void onNumber(Integer value) {
                bean.setOrderLimit(value);
            }
        };
        holder.amountWatcher = new NumberWatcher() {
            @Override
            void onNumber(Integer value) {
                bean.setOrderAmountLimit(value);
            }
        };
        holder.orderLimit.addTextChangedListener(holder.limitWatcher);
        holder.maxAmount.addTextChangedListener(holder.amountWatcher);
        // Each bind replaces the listener, so the position reported is the one from the latest
        // bind of this row.
        holder.startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStartTimeClick(position);
                }
            }
        });
        holder.endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEndTimeClick(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    private static String hm(Integer minutes) {
        // Minutes of the day become HH:mm, so 545 gives 545 / 60 = 9 and 545 % 60 = 5, shown as
        // "09:05". Null gives an empty text.
        return minutes == null ? "" : String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Turns each finished edit into an Integer for onNumber. The callbacks before and during the
     * change do nothing.
     */
    private abstract static class NumberWatcher implements TextWatcher {
        abstract void onNumber(Integer value);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // An empty field gives null. Text that Integer.valueOf cannot read, such as a
                // value above 2147483647, falls to the catch and also gives null, so the bean is
                // cleared instead of keeping its previous number.
                onNumber(s.length() == 0 ? null : Integer.valueOf(s.toString()));
            } catch (NumberFormatException e) {
                onNumber(null);
            }
        }
    }

    /**
     * Stored as the row's tag. The watchers are kept here so they can be removed when the row is
     * rebound to another slot.
     */
    private static class Holder {
        TextView number;
        TextView startTime;
        TextView endTime;
        EditText orderLimit;
        EditText maxAmount;
        TextView delete;
        TextWatcher limitWatcher;
        TextWatcher amountWatcher;
    }

    /**
     * Each callback gets the row position; the adapter itself never changes times or removes
     * slots.
     */
    public interface ItemClickListener {
        void onStartTimeClick(int position);

        void onEndTimeClick(int position);

        void onDeleteClick(int position);
    }
}
