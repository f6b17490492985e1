/*
 * Lists delivery stores, each with a nested list of its schedules, and lets the user select a
 * whole store or single schedules. A store row shows as selected when its own flag is set or
 * AppUtils.hasScheduleSelected reports a selection. Tapping the store toggles its own flag when it
 * has no schedules; otherwise it checks or clears every schedule that can punch in. Tapping a
 * schedule toggles only that schedule. Both taps redraw the outer adapter, which rebinds every
 * nested list, and report the store's position to any item-child click listener.
 */
package com.bravovio.horseman.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.bean.StoreSchedule;
import com.bravovio.horseman.util.AppUtils;

import java.util.List;

public class SelectStoreScheduleAdapter extends BaseQuickAdapter<DeliveryStore, BaseViewHolder> {

    public SelectStoreScheduleAdapter(List<DeliveryStore> list) {
        super(R.layout.item_schedule_store, list);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final DeliveryStore item) {
        // The row can appear selected through its schedules even while the store's own isChecked
        // is false.
        boolean isSelected = item.isChecked || AppUtils.hasScheduleSelected(item);

        baseViewHolder.getView(R.id.cb_store).setSelected(isSelected);

        ImageView ivStore = baseViewHolder.getView(R.id.iv_store);
        // Only the icon reflects whether the store can punch in; the store check box stays
        // clickable either way.
        if (AppUtils.isCanPunchCard(item))
            ivStore.setImageResource(R.drawable.selector_rb);
        else
            ivStore.setImageResource(R.drawable.rb_disenable);

        baseViewHolder.setText(R.id.tv_store_name, item.getPickerViewText());

        baseViewHolder.getView(R.id.cb_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isEmpty(item.horsemanStoreScheduleList))
                    item.isChecked = !item.isChecked;
                else {
                    // This acts as select-all or clear-all. If a selection is reported, every
                    // punchable schedule is cleared, otherwise every punchable schedule is
                    // checked. Schedules that cannot punch in keep their state in both cases.
                    if (AppUtils.hasScheduleSelected(item)) {
                        for (StoreSchedule storeSchedule : item.horsemanStoreScheduleList) {
                            if (storeSchedule.isCanPunchCard())
                                storeSchedule.setChecked(false);
                        }
                    } else {
                        for (StoreSchedule storeSchedule : item.horsemanStoreScheduleList) {
                            if (storeSchedule.isCanPunchCard())
                                storeSchedule.setChecked(true);
                        }
                    }
                }

                // Redrawing the whole list rebinds this row and its nested list, so both pick up
                // the changed flags.
                notifyDataSetChanged();
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(SelectStoreScheduleAdapter.this, baseViewHolder.getView(R.id.cb_store), getData().indexOf(item));
                }
            }
        });

        RecyclerView rc = baseViewHolder.getView(R.id.rc);
        // A new layout manager and a new nested adapter are created on every bind. The nested
        // adapter wraps the bean's own schedule list, so toggles write straight into the bean.
        rc.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rc.setHasFixedSize(true);

        // A null or empty schedule list hides the nested list entirely.
        if (item.horsemanStoreScheduleList != null && item.horsemanStoreScheduleList.size() > 0) {
            rc.setVisibility(View.VISIBLE);

            rc.setAdapter(new BaseQuickAdapter<StoreSchedule, BaseViewHolder>(R.layout.item_schedule_store_sub, item.horsemanStoreScheduleList) {
                @Override
                protected void convert(final BaseViewHolder holder, final StoreSchedule item2) {

                    ImageView ivStore = holder.getView(R.id.iv_store_sub);
                    if (item2.isCanPunchCard())
                        ivStore.setImageResource(R.drawable.selector_rb);
                    else
                        ivStore.setImageResource(R.drawable.rb_disenable);

                    // Schedules that cannot punch in are disabled, so a tap on them does not reach
                    // the click listener below.
                    holder.getView(R.id.cb_store_sub).setEnabled(item2.isCanPunchCard());
                    holder.getView(R.id.cb_store_sub).setSelected(item2.isChecked());

                    holder.setText(R.id.tv_store_schedule, item2.getScheduleName() + "(" + item2.getStoreShiftsSection() + ")");

                    holder.getView(R.id.cb_store_sub).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The outer notifyDataSetChanged rebinds the parent row, so the
                            // store's selected state follows this schedule's change.
                            item2.setChecked(!item2.isChecked());

                            SelectStoreScheduleAdapter.this.notifyDataSetChanged();
                            if (SelectStoreScheduleAdapter.this.getOnItemChildClickListener() != null) {
                                // Reports the parent store's cb_store view and position, not the
                                // schedule's, so the listener gets the same arguments as for a
                                // store tap.
                                SelectStoreScheduleAdapter.this.getOnItemChildClickListener().onItemChildClick(SelectStoreScheduleAdapter.this, baseViewHolder.getView(R.id.cb_store), SelectStoreScheduleAdapter.this.getData().indexOf(item));
                            }
                        }
                    });
                }
            });
        } else
            rc.setVisibility(View.GONE);
    }
}
