/*
 * Shows a read-only summary of assignment rules in a RecyclerView. Row 0 is a header, and each
 * later row shows one StoreAssignRule's time range and a sentence describing its rule. The item
 * count is the list size plus one, and onBindViewHolder maps adapter position p to list index p-1.
 * All rows share one ItemViewHolder type and one layout.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.util.DateFormatUtil;

import java.util.List;

public class AssignmentRulesAdapter extends RecyclerView.Adapter {
    /**
     * Used both to inflate rows and to read strings and colors.
     */
    private Context context;
    /**
     * Held by reference, so changes made by the caller appear only after a notify call.
     */
    private List<StoreAssignRule> list;
    public AssignmentRulesAdapter(Context context, List<StoreAssignRule> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root layout params in the item layout are not applied, so the row
        // gets default params from the layout manager.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The header sits at position 0, so position 1 reads list element 0. The index is -1
            // for the header and is used only in the else branch.
            final int index = position -1;
            // Header and data rows both set their colors explicitly, because a recycled holder can
            // move between header and data positions.
            if(position==0){
                ((ItemViewHolder) holder).tvTime.setText(context.getResources().getString(R.string.effective_time));
                ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.assignment_model));
                ((ItemViewHolder) holder).tvHint.setTextColor(context.getResources().getColor(R.color.address_text_color));
                ((ItemViewHolder) holder).tvTime.setTextColor(context.getResources().getColor(R.color.address_text_color));
            }else {
                ((ItemViewHolder) holder).tvHint.setTextColor(context.getResources().getColor(R.color.title_text_color));
                ((ItemViewHolder) holder).tvTime.setTextColor(context.getResources().getColor(R.color.title_text_color));
                ((ItemViewHolder) holder).tvTime.setText(DateFormatUtil.stampToDateOfHM(list.get(index).getStartTime())+"~"+
                        DateFormatUtil.stampToDateOfHM(list.get(index).getEndTime()));
                // The text is built from string resources plus the rule's own numbers. Code 4 adds
                // the degrees and code 5 the exact limit; for example, a code-5 rule with limit
                // 500 reads press, rule_of_way, Single_distance, then 500 followed by the m
                // string, then assign. Any other code leaves tvHint with the text the holder
                // already had.
                switch (list.get(index).getAssignRule()){
                    case 1:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press)+" "+
                                context.getResources().getString(R.string.regional_mode)+" "+
                                context.getResources().getString(R.string.assign));
                        break;
                    case 2:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press)+" "+
                                context.getResources().getString(R.string.route_planp)+" "+
                                context.getResources().getString(R.string.assign));
                        break;
                    case 3:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press)+" "+
                                context.getResources().getString(R.string.manual_assignment)+" "+
                                context.getResources().getString(R.string.assign));
                        break;
                    case 4:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press)+" "+
                                context.getResources().getString(R.string.angle_rule)+" "+
                                context.getResources().getString(R.string.assign_angle)+" "+
                                list.get(index).getDegrees()+context.getResources().getString(R.string.du)+" "+
                                context.getResources().getString(R.string.assign));
                        break;
                    case 5:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press)+" "+
                                context.getResources().getString(R.string.rule_of_way)+" "+
                                context.getResources().getString(R.string.Single_distance)+" "+
                                list.get(index).getExactlyLimit()+context.getResources().getString(R.string.m)+" "+
                                context.getResources().getString(R.string.assign));
                        break;
                    case 6:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press)+" 智能规则 "+
                                context.getResources().getString(R.string.assign));
                        break;
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Adds one for the header row, so an empty list still shows the header.
        return list.size()+1;
    }

    /**
     * Holds the two text views; the same holder serves both the header and the data rows.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tvTime;
        TextView tvHint;
        public ItemViewHolder(View view) {
            super(view);
            tvTime =  view.findViewById(R.id.time);
            tvHint = view.findViewById(R.id.hint);
        }
    }
}
