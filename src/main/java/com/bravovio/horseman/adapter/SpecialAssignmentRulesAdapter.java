/*
 * Shows a list of StoreAssignRule time periods as editable rows, followed by one trailing row that
 * offers to add a period. Each row takes its rule text from the assignRules map when that map has
 * non-empty text for the rule's code, and otherwise from the rule's own value. It shows the
 * degrees or distance fields only for certain rule codes. Clicks on delete, start and end time,
 * rule, degrees, distance and add are passed, with the row position, to an
 * onSpecialAdapterListener. The merge and mixed toggles and their number boxes write straight into
 * the items of the same List the caller passed in, so the caller sees those edits without any
 * callback.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

import java.util.HashMap;
import java.util.List;

public class SpecialAssignmentRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String Tag = "SpecialAssignmentRulesAdapter";
    /**
     * View type codes: ADD marks the single trailing add row and COMMON marks every rule row.
     */
    private final int ADD = 1;
    private final int COMMON = 2;
    private Context context;
    private List<StoreAssignRule> list;
    /**
     * Maps a rule code from StoreAssignRule.getAssignRule() to its display text. The constructor
     * replaces this initial map, so the map passed in must not be null, or binding fails at
     * isEmpty().
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();    //分配订单规则

    /**
     * Stores the caller's list and map by reference, so later changes to either show up on the
     * next bind.
     */
    public SpecialAssignmentRulesAdapter(Context context, List<StoreAssignRule> list, HashMap<Integer, String> assignRules) {
        this.context = context;
        this.list = list;
        this.assignRules = assignRules;
    }

    private onSpecialAdapterListener specialAdapterListener;

    /**
     * Click handlers read this field when the click happens, so a null listener makes those clicks
     * do nothing rather than fail.
     */
    public void setSpecialAdapterListener(onSpecialAdapterListener listener) {
        this.specialAdapterListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == COMMON) {
            holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_assignment_rules, null));
        } else {
            holder = new StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, null));
        }
        return holder;
    }

    /**
     * Binds either a rule row from list.get(position) or the trailing add row, and attaches
     * listeners that capture this bind's position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Rows are labelled by a one-based index: position 0 shows the time_interval string
            // followed by 1.
            itemViewHolder.itemType.setText(UIUtils.getString(R.string.time_interval) + (position + 1));
            // Uses the map's text for the rule code when the map is non-empty and has non-empty
            // text for that code; otherwise it falls back to the rule's assignRuleValue.
            if (!assignRules.isEmpty() && !TextUtils.isEmpty(assignRules.get(list.get(position).getAssignRule()))) {
                itemViewHolder.valAssignRules.setText(assignRules.get(list.get(position).getAssignRule()));
            } else {
                itemViewHolder.valAssignRules.setText(list.get(position).getAssignRuleValue());
            }
            // Start and end are stamps that DateFormatUtil renders as hours and minutes.
            itemViewHolder.startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getStartTime()));
            itemViewHolder.endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getEndTime()));
            // The degrees row appears only for rule code 4 and the distance row only for code 5.
            // Their values are set in every case, so a recycled row never keeps text from an
            // earlier item.
            itemViewHolder.linDegrees.setVisibility(list.get(position).getAssignRule() == 4 ? View.VISIBLE : View.GONE);
            itemViewHolder.valDegrees.setText("" + list.get(position).getDegrees());
            itemViewHolder.linDistance.setVisibility(list.get(position).getAssignRule() == 5 ? View.VISIBLE : View.GONE);
            itemViewHolder.valDistance.setText("" + list.get(position).getExactlyLimit());

            // Both boxes lose focus on every bind, so a rebind, such as the one a toggle triggers
            // through notifyDataSetChanged, ends any edit in progress.
            itemViewHolder.etMerge.clearFocus();
            itemViewHolder.etMixed.clearFocus();
            // A merge limit above zero means merging is on: the toggle is selected, the input row
            // is shown and the limit goes into the box. Zero or less shows "0" with the row
            // hidden.
            itemViewHolder.btnOpenMerge.setSelected(list.get(position).getExactlyMergeOrderLimit() > 0);
            itemViewHolder.linMerge.setVisibility(list.get(position).getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyMergeOrderLimit() > 0) {
                itemViewHolder.etMerge.setText("" + list.get(position).getExactlyMergeOrderLimit());
            } else {
                itemViewHolder.etMerge.setText("0");
            }

            // Same display rule for the mixed limit and its toggle, row and box.
            itemViewHolder.btnOpenMixed.setSelected(list.get(position).getExactlyNearStoreLimit() > 0);
            itemViewHolder.linMixed.setVisibility(list.get(position).getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyNearStoreLimit() > 0) {
                itemViewHolder.etMixed.setText("" + list.get(position).getExactlyNearStoreLimit());
            } else {
                itemViewHolder.etMixed.setText("0");
            }

            // Each listener captures the position from this bind, so it is correct only while the
            // row is rebound after the list changes.
            itemViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDeleteClick(position);
                    }
                }
            });

            itemViewHolder.startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onStartTimeClick(position);
                    }
                }
            });

            itemViewHolder.endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onEndTimeClick(position);
                    }
                }
            });

            itemViewHolder.valAssignRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onRuleClick(position);
                    }
                }
            });

            itemViewHolder.valDegrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDegreesClick(position);
                    }
                }
            });

            itemViewHolder.valDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDistanceClick(position);
                    }
                }
            });

            // Switching merge off stores 0 and switching it on stores the default 400. The
            // selected state is flipped in place, and then every row rebinds, which shows or hides
            // the input row from the new limit.
            itemViewHolder.btnOpenMerge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemViewHolder) holder).etMerge.clearFocus();
                    if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) { //关闭串单
                        ((ItemViewHolder) holder).btnOpenMerge.setSelected(!((ItemViewHolder) holder).btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(0);
                    } else {    //开启串单
                        ((ItemViewHolder) holder).btnOpenMerge.setSelected(!((ItemViewHolder) holder).btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(400);
                    }
                    notifyDataSetChanged();
                }
            });

            // Same toggle for mixed, storing 0 when switched off and the default 200 when switched
            // on.
            itemViewHolder.btnOpenMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemViewHolder) holder).etMixed.clearFocus();
                    if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                        ((ItemViewHolder) holder).btnOpenMixed.setSelected(!((ItemViewHolder) holder).btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(0);
                    } else {
                        ((ItemViewHolder) holder).btnOpenMixed.setSelected(!((ItemViewHolder) holder).btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(200);
                    }
                    notifyDataSetChanged();
                }
            });

            // Applies each edit of the merge box to the model while the box has focus. Values from
            // 1 to 2000 are stored as typed, and larger ones become 2000 in both box and model
            // (typing 2500 stores 2000). Values of 0 or less are not stored, unparsable text
            // resets to 400, and an empty box stores 400 without changing the text.
            final TextWatcher mergeTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String editTextStr = s.toString();
                        LogOut.showLog("SpecialAssignmentRulesActivity", "etMerge输入：" + editTextStr);
                        if (!StringUtils.isEmpty(editTextStr)) {
                            try {
                                // Integer.valueOf throws NumberFormatException for non-digit text
                                // or a number outside the int range, which lands in the catch
                                // below.
                                int conversion = Integer.valueOf(editTextStr);
                                if (conversion >= 1) {
                                    // Setting "2000" re-enters afterTextChanged with a value that
                                    // is in range. That call stores 2000 again, so the recursion
                                    // stops after one step.
                                    if (conversion > 2000) {
                                        ((ItemViewHolder) holder).etMerge.setText("2000");
                                        list.get(position).setExactlyMergeOrderLimit(2000);
                                    } else {
                                        list.get(position).setExactlyMergeOrderLimit(conversion);
                                    }
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }
                        } else {
                            list.get(position).setExactlyMergeOrderLimit(400);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            //不同时间段串单查询间距编辑框
            itemViewHolder.etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The watcher is added when the box gains focus and removed when it loses focus,
                // so only typing while focused feeds the model. On focus loss the final text is
                // checked once more.
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) { //获取焦点
                        ((ItemViewHolder) holder).etMerge.addTextChangedListener(mergeTextWatcher);
                    } else {//失去焦点
                        ((ItemViewHolder) holder).etMerge.removeTextChangedListener(mergeTextWatcher);
                        try {
                            String editTextStr = ((ItemViewHolder) holder).etMerge.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesActivity", "etMerge 失去焦点：" + editTextStr);
                            if (StringUtils.isEmpty(editTextStr)) {//串单开启\且为空的时赋默认值
                                if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                }
                                // An empty box with merging switched off is left empty, and the
                                // model is not changed.
                                return;
                            }
                            try {
                                int conversion = Integer.valueOf(editTextStr);
                                // On focus loss a value below 1 is reset to 400 instead of being
                                // ignored as it is while typing, and a value above 2000 becomes
                                // 2000. For example, 0 becomes 400 and 3000 becomes 2000.
                                if (conversion < 1) {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                } else if (conversion > 2000) {
                                    ((ItemViewHolder) holder).etMerge.setText("2000");
                                    list.get(position).setExactlyMergeOrderLimit(2000);
                                } else {
                                    list.get(position).setExactlyMergeOrderLimit(conversion);
                                }
                            } catch (Exception e) {
                                try {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Mirrors the merge watcher for the mixed box, with 200 as both the upper bound and
            // the default. For example, 150 is stored, and 350 becomes 200 in box and model.
            // Unparsable text resets to 200, an empty box stores 200, and values below 1 are not
            // stored.
            final TextWatcher mixedTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String editTextStr = s.toString();
                        LogOut.showLog("SpecialAssignmentRulesActivity", "etMixed输入：" + editTextStr);
                        if (!StringUtils.isEmpty(editTextStr)) {
                            try {
                                int conversion = Integer.valueOf(editTextStr);
                                if (conversion >= 1) {
                                    // Setting "200" re-enters this method once. That call stores
                                    // 200 again, which ends the recursion.
                                    if (conversion > 200) {
                                        ((ItemViewHolder) holder).etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else {
                                        list.get(position).setExactlyNearStoreLimit(conversion);
                                    }
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }
                        } else {
                            list.get(position).setExactlyNearStoreLimit(200);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // Uses the same focus-driven attach and detach of the watcher as the merge box.
            itemViewHolder.etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) { //获取焦点
                        ((ItemViewHolder) holder).etMixed.addTextChangedListener(mixedTextWatcher);
                    } else {//失去焦点
                        ((ItemViewHolder) holder).etMixed.removeTextChangedListener(mixedTextWatcher);
                        try {
                            String editTextStr = ((ItemViewHolder) holder).etMixed.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesActivity", "etMixed 失去焦点：" + editTextStr);

                            // Empty text restores 200 only while mixing is switched on; otherwise
                            // nothing changes.
                            if (StringUtils.isEmpty(editTextStr)) {
                                if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                }
                                return;
                            }
                            try {
                                int conversion = Integer.valueOf(editTextStr);
                                // On focus loss, text below 1 or text that cannot be parsed falls
                                // back to 200 in both box and model.
                                if (conversion < 1) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else if (conversion > 200) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else {
                                    list.get(position).setExactlyNearStoreLimit(conversion);
                                }
                            } catch (Exception e) {
                                try {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else if (holder instanceof StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) {
            // The add row is always the last item. Its hint is hidden with INVISIBLE, so it still
            // takes up space, and the button shows the add_time string.
            StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder addViewHolder = (StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder;
            addViewHolder.tvHint.setVisibility(View.INVISIBLE);
            addViewHolder.btnAdd.setText(context.getResources().getString(R.string.add_time));
            addViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onAddClick();
                    }
                }
            });
        }
    }

    /*
     * 控件中间区域的总体数量
     * */
    @Override
    public int getItemCount() {
        // Adds one slot for the add row, so an empty list still shows a single item.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add row: with 3 rules, positions 0 to 2 are COMMON and
        // position 3 is ADD.
        if (position == getItemCount() - 1) {
            return ADD;
        } else {
            return COMMON;
        }
    }

    /*正常显示的ViewHolder*/
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linItem;
        TextView itemType;
        TextView btnDelete;
        TextView valAssignRules, startTime, endTime; //时间段
        RelativeLayout linDegrees;
        TextView valDegrees;    //角度
        LinearLayout linDistance;
        TextView valDistance;   //角度范围距离
        ImageView btnOpenMerge, btnOpenMixed;
        LinearLayout linMerge, linMixed;
        EditText etMerge, etMixed;

        /**
         * Looks up each child view once per holder. The item_special_assignment_rules layout must
         * contain every id used here, or binding will fail on the missing view.
         */
        public ItemViewHolder(View view) {
            super(view);
            linItem = view.findViewById(R.id.lin_item);
            itemType = view.findViewById(R.id.item_type);
            btnDelete = view.findViewById(R.id.delete);
            valAssignRules = view.findViewById(R.id.assign_rules_val);
            startTime = view.findViewById(R.id.start_time);
            endTime = view.findViewById(R.id.end_time);
            linDegrees = view.findViewById(R.id.lin_degrees);
            valDegrees = view.findViewById(R.id.val_degrees);
            linDistance = view.findViewById(R.id.lin_distance);
            valDistance = view.findViewById(R.id.val_distance);
            btnOpenMerge = view.findViewById(R.id.open_merge);
            linMerge = view.findViewById(R.id.lin_merge);
            etMerge = view.findViewById(R.id.et_merge);

            btnOpenMixed = view.findViewById(R.id.open_mixed);
            linMixed = view.findViewById(R.id.lin_mixed);
            etMixed = view.findViewById(R.id.et_mixed);
        }
    }

    /**
     * Callbacks receive the position captured at bind time. onAddClick has no position because the
     * add row is always last.
     */
    public interface onSpecialAdapterListener {

        void onDeleteClick(int position);    //删除

        void onStartTimeClick(int position);

        void onEndTimeClick(int position);

        void onRuleClick(int position);

        void onDegreesClick(int position);

        void onDistanceClick(int position);

        void onAddClick();
    }
}
