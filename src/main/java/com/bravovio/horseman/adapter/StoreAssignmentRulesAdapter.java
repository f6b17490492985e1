/*
 * Lists a store's special-time assignment rules as one row per group of rules, followed by a final
 * add row. getItemCount adds one to the group count, and getItemViewType marks only the last
 * position as ADD, so a group's adapter position is also its index in groups. Each group row shows
 * the weekday of its first rule and one line per rule built by getRuleText. The edit button
 * reports the group's position; the add button calls onAddClick.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.util.DateFormatUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 门店特殊时段指派规则：每个星期一行（该日的全部时段规则），最后一行为“添加特殊时段”。
 */
public class StoreAssignmentRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the trailing add row; COMMON is the type of every group row.
     */
    private final int ADD = 1;
    private final int COMMON = 2;

    private Context context;
    /**
     * 按星期分组的特殊规则，同组规则的 weekly 相同
     */
    private List<List<StoreAssignRule>> groups;
    /**
     * Display names keyed by rule code, looked up in getRuleText.
     */
    private HashMap<Integer, String> assignRules;
    private String[] weekNames;
    private ItemClickListener itemClickListener;

    /**
     * The list and map are kept by reference, so changes the caller makes appear after a notify
     * call. weekNames is read only once, here.
     */
    public StoreAssignmentRulesAdapter(Context context, List<List<StoreAssignRule>> groups, HashMap<Integer, String> assignRules) {
        this.context = context;
        this.groups = groups;
        this.assignRules = assignRules;
        this.weekNames = context.getResources().getStringArray(R.array.sb_week_names);
    }

    public interface ItemClickListener {
        //新增特殊时段
        void onAddClick();

        //编辑某天的特殊时段
        void onEditClick(int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * weekly 从 1（星期一）到 7（星期日）
     */
    public String getWeekName(int weekly) {
        // Values out of range fall back to the number itself. For example, 3 gives weekNames[2],
        // while 0 gives "0".
        return weekly >= 1 && weekly <= weekNames.length ? weekNames[weekly - 1] : String.valueOf(weekly);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? ADD : COMMON;
    }

    @Override
    public int getItemCount() {
        // With no groups, only the add row is shown.
        return groups.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than COMMON gets the add layout.
        if (viewType == COMMON) {
            return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_special_rule, parent, false));
        }
        return new AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddAssignmentRulesViewHolder) {
            AddAssignmentRulesViewHolder addHolder = (AddAssignmentRulesViewHolder) holder;
            addHolder.btnAdd.setText(R.string.add_special_time);
            // Set on every bind because holders are recycled.
            addHolder.tvHint.setVisibility(View.VISIBLE);
            addHolder.tvHint.setText(R.string.sb_special_rules_hint);
            addHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddClick();
                    }
                }
            });
        } else if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Each group must hold at least one rule, since the weekday is taken from its first
            // element.
            List<StoreAssignRule> rules = groups.get(position);
            groupHolder.tvWeek.setText(getWeekName(rules.get(0).getWeekly()));
            StringBuilder builder = new StringBuilder();
            for (StoreAssignRule rule : rules) {
                // A newline goes between rules only, never after the last one.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(getRuleText(rule));
            }
            groupHolder.tvRules.setText(builder.toString());
            groupHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position equals the group index because the add row always comes last.
                        itemClickListener.onEditClick(position);
                    }
                }
            });
        }
    }

    /**
     * 例如 “10:00~14:00 角度规则 30度”
     */
    private String getRuleText(StoreAssignRule rule) {
        String name = assignRules.get(rule.getAssignRule());
        // TextUtils.isEmpty covers both a missing key and an empty name. In either case the rule's
        // own assignRuleValue is used, or an empty string when that is null.
        if (TextUtils.isEmpty(name)) {
            name = rule.getAssignRuleValue() == null ? "" : rule.getAssignRuleValue();
        }
        String text = DateFormatUtil.stampToDateOfHM(rule.getStartTime()) + "~"
                + DateFormatUtil.stampToDateOfHM(rule.getEndTime()) + " " + name;
        // Only codes 4 and 5 append a value: 4 adds the degrees with the du string, and 5 adds
        // exactlyLimit with the m string. Every other code ends at the name.
        if (rule.getAssignRule() == 4) {
            text += " " + rule.getDegrees() + context.getString(R.string.du);
        } else if (rule.getAssignRule() == 5) {
            text += " " + rule.getExactlyLimit() + context.getString(R.string.m);
        }
        return text;
    }

    /*添加按钮的ViewHolder，指派规则的编辑页面也使用*/
    public static class AddAssignmentRulesViewHolder extends RecyclerView.ViewHolder {
        public TextView btnAdd;
        public TextView tvHint;

        public AddAssignmentRulesViewHolder(View view) {
            super(view);
            btnAdd = view.findViewById(R.id.btn_add);
            tvHint = view.findViewById(R.id.tv_hint);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvWeek;
        TextView tvRules;
        TextView btnEdit;

        GroupViewHolder(View view) {
            super(view);
            tvWeek = view.findViewById(R.id.tv_week);
            tvRules = view.findViewById(R.id.tv_rules);
            btnEdit = view.findViewById(R.id.btn_edit);
        }
    }
}
