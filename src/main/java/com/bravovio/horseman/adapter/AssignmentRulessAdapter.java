/*
 * Binds a list of time-interval dispatch rules to a RecyclerView, with one extra trailing row for
 * adding another interval. Each rule row shows the rule's display name, its start and end times,
 * an optional degree or distance limit, and two limits that can be switched on and typed in.
 * Clicks on times, rule, degrees, distance, delete and add go out to the ItemClickListener set
 * through setItemClickListener. The two typed limits are written straight into the StoreAssignRule
 * objects of the list given to the constructor, so the caller reads the edits from that same list.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssignmentRulessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String Tag = "AssignmentRulessAdapter";
    /**
     * View-type codes from getItemViewType: ADD for the trailing add row, COMMON for every rule
     * row.
     */
    private final int ADD = 1;
    private final int COMMON = 2;

    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Rule rows, held as the same list object the caller passed in; the toggle and input handlers
     * below change its elements in place.
     */
    private List<StoreAssignRule> list = new ArrayList<>();
    /**
     * Maps a rule's assign-rule code to its display name; an empty map, or a missing or empty
     * entry for a code, makes the row fall back to the rule's own value text.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();

    public AssignmentRulessAdapter(Context context, List<StoreAssignRule> list, HashMap<Integer, String> assignRules) {
        this.context = context;
        this.list = list;
        this.assignRules = assignRules;
    }

    /**
     * Every position passed to these callbacks is the adapter position at bind time, which for
     * rule rows equals the index of the rule in the list.
     */
    public interface ItemClickListener {
        //删除规则
        void onDeleteClick(int position);

        //点击新增规则
        void onAddClick();

        //编辑开始时间
        void onStartTimeClick(int position);

        //编辑结束时间
        void onEndTimeClick(int position);

        //编辑派单规则
        void onRuleClick(int position);

        //编辑角度限制
        void onDegreesClick(int position);

        //直线距离限制
        void onDistanceClick(int position);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The last position is always the add row, so with an empty list position 0 is the add row,
     * because getItemCount then returns 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return ADD;
        }
        return COMMON;
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the trailing add row, so the count is never zero and rule i sits at
        // position i.
        return list.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rule rows reuse SpecialAssignmentRulesAdapter's holder and the add row reuses
        // StoreAssignmentRulesAdapter's holder, so onBindViewHolder tells the two apart by holder
        // class, not by view type.
        if (viewType == COMMON) {
            return new SpecialAssignmentRulesAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_assignment_rules, null));
        } else {
            return new StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, null));

        }

    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) {
            StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder addAssignmentRulesViewHolder = (StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder;
            // The add row hides its hint and relabels its button as adding a time; its only action
            // is forwarding onAddClick.
            addAssignmentRulesViewHolder.tvHint.setVisibility(View.INVISIBLE);
            addAssignmentRulesViewHolder.btnAdd.setText(context.getResources().getString(R.string.add_time));
            addAssignmentRulesViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddClick();
                    }
                }
            });
        } else if (holder instanceof SpecialAssignmentRulesAdapter.ItemViewHolder) {
            final SpecialAssignmentRulesAdapter.ItemViewHolder itemViewHolder = (SpecialAssignmentRulesAdapter.ItemViewHolder) holder;
            // The first interval has no delete button, and the label numbers intervals from 1, so
            // position 2 shows the time-interval text followed by 3.
            itemViewHolder.btnDelete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            itemViewHolder.itemType.setText(UIUtils.getString(R.string.time_interval) + (position + 1));
            itemViewHolder.itemType.setBackground(context.getResources().getDrawable(R.drawable.shape_rule_num));

            // For example, if assignRules maps 4 to a name and this rule's code is 4, that name is
            // shown; if the map has no text for the code, getAssignRuleValue() is shown instead.
            if (assignRules.isEmpty() || TextUtils.isEmpty(assignRules.get(list.get(position).getAssignRule()))) {
                itemViewHolder.valAssignRules.setText(list.get(position).getAssignRuleValue());
            } else {
                itemViewHolder.valAssignRules.setText(assignRules.get(list.get(position).getAssignRule()));
            }

            // Start and end are stored as time stamps and shown as hour and minute only.
            itemViewHolder.startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getStartTime()));
            itemViewHolder.endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getEndTime()));


            // rule 4: degrees limit, rule 5: straight-line distance limit
            itemViewHolder.linDegrees.setVisibility(list.get(position).getAssignRule() == 4 ? View.VISIBLE : View.GONE);
            // The degree and distance values are written into their fields even while their rows
            // are hidden.
            itemViewHolder.valDegrees.setText(list.get(position).getDegrees() + "");

            itemViewHolder.linDistance.setVisibility(list.get(position).getAssignRule() == 5 ? View.VISIBLE : View.GONE);
            itemViewHolder.valDistance.setText(list.get(position).getExactlyLimit() + "");

            /** ******************************* begin 店员作业设置 ***************************************************/

            //清除输入框焦点
            itemViewHolder.etMerge.clearFocus();
            // If a field still has focus from an earlier bind of this recycled holder, clearFocus
            // runs that earlier bind's lose-focus listener first, committing the typed text to the
            // earlier row before setText below overwrites it.
            itemViewHolder.etMixed.clearFocus();
            //各种单配置
            itemViewHolder.btnOpenMerge.setSelected(list.get(position).getExactlyMergeOrderLimit() > 0);
            itemViewHolder.linMerge.setVisibility(list.get(position).getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyMergeOrderLimit() > 0) {
                itemViewHolder.etMerge.setText(list.get(position).getExactlyMergeOrderLimit() + "");
            } else {
                itemViewHolder.etMerge.setText("0");
            }

            itemViewHolder.btnOpenMixed.setSelected(list.get(position).getExactlyNearStoreLimit() > 0);
            itemViewHolder.linMixed.setVisibility(list.get(position).getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyNearStoreLimit() > 0) {
                itemViewHolder.etMixed.setText(list.get(position).getExactlyNearStoreLimit() + "");
            } else {
                itemViewHolder.etMixed.setText("0");
            }

            // Every click handler below captures the position of this bind and uses it as the
            // index into list.
            itemViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onDeleteClick(position);
                    }
                }
            });

            itemViewHolder.startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click here does nothing, not even the cannot-edit
                    // toast.
                    if (itemClickListener != null) {
                        //第一个时间不能编辑
                        if (position == 0) {
                            LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));
                        } else {
                            itemClickListener.onStartTimeClick(position);
                        }
                    }
                }
            });

            itemViewHolder.endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //最后一个时间不能编辑
                        if (position == list.size() - 1) {
                            LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));
                        } else {
                            itemClickListener.onEndTimeClick(position);
                        }
                    }
                }
            });

            itemViewHolder.valAssignRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRuleClick(position);
                    }
                }
            });

            itemViewHolder.valDegrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onDegreesClick(position);
                    }
                }
            });

            itemViewHolder.valDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onDistanceClick(position);
                    }
                }
            });


            // Switching on writes the default 400 into the rule and switching off writes 0;
            // notifyDataSetChanged then rebinds every row, so the toggle, row visibility and field
            // text are all redrawn from the stored value, e.g. turning on an off row shows the
            // merge row with 400.
            itemViewHolder.btnOpenMerge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemViewHolder.etMerge.clearFocus();
                    if (itemViewHolder.btnOpenMerge.isSelected()) {
                        itemViewHolder.btnOpenMerge.setSelected(!itemViewHolder.btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(0);
                    } else {
                        itemViewHolder.btnOpenMerge.setSelected(!itemViewHolder.btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(400);
                    }
                    notifyDataSetChanged();
                }
            });

            // Same toggle pattern as merge, but the on default written here is 200.
            itemViewHolder.btnOpenMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemViewHolder.etMixed.clearFocus();
                    if (itemViewHolder.btnOpenMixed.isSelected()) {
                        itemViewHolder.btnOpenMixed.setSelected(!itemViewHolder.btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(0);
                    } else {
                        itemViewHolder.btnOpenMixed.setSelected(!itemViewHolder.btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(200);
                    }
                    notifyDataSetChanged();
                }
            });

            // Live check while typing in etMerge. Values from 1 to 2000 are stored as typed; above
            // 2000 the text is rewritten to 2000, which runs this watcher again with 2000; 0 or
            // negative is stored as nothing until focus leaves; text that fails to parse, such as
            // an overlong number, becomes 400; empty text stores 400 but leaves the field empty.
            // Example: typing 2500 shows and stores 2000.
            final TextWatcher mergeTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        String input = editable.toString();
                        LogOut.showLog("SpecialAssignmentRulesActivity", "etMerge输入：" + input);
                        if (!StringUtils.isEmpty(input)) {
                            try {
                                Integer inputValue = Integer.valueOf(input);
                                if (inputValue >= 1) {
                                    if (inputValue > 2000) {
                                        itemViewHolder.etMerge.setText("2000");
                                        list.get(position).setExactlyMergeOrderLimit(2000);
                                    } else {
                                        list.get(position).setExactlyMergeOrderLimit(inputValue);
                                    }
                                }
                            } catch (Exception e) {
                                itemViewHolder.etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }

                        } else {
                            list.get(position).setExactlyMergeOrderLimit(400);
                        }
                    } catch (Exception e) {

                    }
                }
            };
            // The watcher is attached only while the field has focus, so the setText calls made
            // during binding never reach it. On losing focus the final text is settled: below 1 or
            // unparsable becomes 400, above 2000 becomes 2000, and empty becomes 400 only while
            // the toggle is on; otherwise the stored value is left as it is. Example: leaving the
            // field at 0 rewrites it to 400.
            itemViewHolder.etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemViewHolder.etMerge.addTextChangedListener(mergeTextWatcher);
                    } else {
                        itemViewHolder.etMerge.removeTextChangedListener(mergeTextWatcher);

                        try {
                            String input = itemViewHolder.etMerge.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesActivity", "etMerge 失去焦点：" + input);
                            if (!StringUtils.isEmpty(input)) {
                                try {
                                    Integer inputValue = Integer.valueOf(input);
                                    if (inputValue < 1) {
                                        itemViewHolder.etMerge.setText("400");
                                        list.get(position).setExactlyMergeOrderLimit(400);
                                    } else if (inputValue > 2000) {
                                        itemViewHolder.etMerge.setText("2000");
                                        list.get(position).setExactlyMergeOrderLimit(2000);
                                    } else {
                                        list.get(position).setExactlyMergeOrderLimit(inputValue);
                                    }
                                } catch (Exception e) {
                                    itemViewHolder.etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                }
                            } else {
                                if (itemViewHolder.btnOpenMerge.isSelected()) {
                                    itemViewHolder.etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same live check as merge, but here the cap and the fallback are both 200, so typing
            // 350, or text that will not parse, shows and stores 200, while empty text stores 200
            // but leaves the field empty.
            final TextWatcher mixedTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        String input = editable.toString();
                        LogOut.showLog("SpecialAssignmentRulesActivity", "etMixed输入：" + input);
                        if (!StringUtils.isEmpty(input)) {
                            try {
                                Integer inputValue = Integer.valueOf(input);
                                if (inputValue >= 1) {
                                    if (inputValue > 200) {
                                        itemViewHolder.etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else {
                                        list.get(position).setExactlyNearStoreLimit(inputValue);
                                    }
                                }
                            } catch (Exception e) {
                                itemViewHolder.etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }

                        } else {
                            list.get(position).setExactlyNearStoreLimit(200);
                        }
                    } catch (Exception e) {

                    }
                }
            };
            // Attached and detached with focus like the merge field; when focus leaves on empty
            // text, 200 is written only while the mixed toggle is selected, otherwise the stored
            // limit stays unchanged.
            itemViewHolder.etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemViewHolder.etMixed.addTextChangedListener(mixedTextWatcher);
                    } else {
                        itemViewHolder.etMixed.removeTextChangedListener(mixedTextWatcher);

                        try {
                            String input = itemViewHolder.etMixed.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesActivity", "etMixed 失去焦点：" + input);
                            if (!StringUtils.isEmpty(input)) {
                                try {
                                    Integer inputValue = Integer.valueOf(input);
                                    // On leaving the field, values below 1, above 200 or
                                    // unparsable fall back to 200.
                                    if (inputValue < 1) {
                                        itemViewHolder.etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else if (inputValue > 200) {
                                        itemViewHolder.etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else {
                                        list.get(position).setExactlyNearStoreLimit(inputValue);
                                    }
                                } catch (Exception e) {
                                    itemViewHolder.etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                }
                            } else {
                                if (itemViewHolder.btnOpenMixed.isSelected()) {
                                    itemViewHolder.etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
            /** ******************************* end 店员作业设置 ***************************************************/

        }

    }


}
