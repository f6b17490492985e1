/*
 * Backs an editable list of time-interval assignment rules. getView inflates or reuses a row,
 * initData copies one StoreAssignRule into its widgets, and initListener wires that row's
 * controls. Taps on time, rule, degrees, distance and delete are passed by position to the
 * ItemClickListener set through setItemClickListener. The two toggles and number fields write
 * directly into the StoreAssignRule list the caller passed in. Each number field listens for text
 * only while focused, and when it loses focus its text is clamped into range and stored.
 */
package com.bravovio.horseman.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class    AssignmentRuleAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's own list in the constructor, so every edit made here changes the
     * caller's objects, and caller changes show after notifyDataSetChanged.
     */
    private List<StoreAssignRule> mStoreAssignRules= new ArrayList<>();
    /**
     * Created on first use by stampToDateOfHM and then reused for every row.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Maps a rule code to its display label. initData uses the rule's own value instead when this
     * map is empty or holds no non-empty label for the code.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    public AssignmentRuleAdapter(List<StoreAssignRule> storeAssignRules , HashMap<Integer, String> assignRules){
        this.mStoreAssignRules = storeAssignRules;
        this.assignRules = assignRules;
    }
    @Override
    public int getCount() {
        return mStoreAssignRules.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreAssignRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across deletes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and takes the widget references from its tag, so
        // findViewById runs only once per inflated row. initData and initListener run on every
        // call because a reused row may now show a different position.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false applies the layout params without adding the
            // view; the list attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assign_rule, parent, false);
            viewHolder.into3=(ImageView) convertView.findViewById(R.id.into3);
            viewHolder.textdegrees=(TextView) convertView.findViewById(R.id.text_degrees);
            viewHolder.titledegrees=(TextView) convertView.findViewById(R.id.title_degrees);
            viewHolder.line3=(View) convertView.findViewById(R.id.line3);
            viewHolder.into4=(TextView) convertView.findViewById(R.id.into4);
            viewHolder.into5=(ImageView) convertView.findViewById(R.id.into5);
            viewHolder.textDistance=(TextView) convertView.findViewById(R.id.text_distance);
            viewHolder.titleDistance=(TextView) convertView.findViewById(R.id.title_distance);
            viewHolder.line4=(View) convertView.findViewById(R.id.line4);
            viewHolder.textrule=(TextView) convertView.findViewById(R.id.text_rule);
            viewHolder.endtime=(TextView) convertView.findViewById(R.id.end_time);
            viewHolder.starttime=(TextView) convertView.findViewById(R.id.start_time);
            viewHolder.delete=(TextView) convertView.findViewById(R.id.delete);
            viewHolder.itemnumber=(TextView) convertView.findViewById(R.id.item_number);
            viewHolder.linOnTheWay = (LinearLayout) convertView.findViewById(R.id.lin_on_the_way);
            viewHolder.ivOpenMerge = (ImageView) convertView.findViewById(R.id.open_merge);
            viewHolder.etMerge = (EditText) convertView.findViewById(R.id.et_merge);
            viewHolder.ivOpenMixed = (ImageView) convertView.findViewById(R.id.open_mixed);
            viewHolder.etMixed = (EditText) convertView.findViewById(R.id.et_mixed);
            viewHolder.linMerge = (LinearLayout) convertView.findViewById(R.id.lin_merge);
            viewHolder.line7 = (View) convertView.findViewById(R.id.line7);
            viewHolder.line8 = (View) convertView.findViewById(R.id.line8);
            viewHolder.line5 = (View) convertView.findViewById(R.id.line5);
            viewHolder.linMixed = (LinearLayout) convertView.findViewById(R.id.lin_mixed);
            // The holder is stored as the tag so the else branch can recover it when this view is
            // recycled.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 初始化显示数据
        initData(position , viewHolder);
        //初始化设置数据
        initListener(position , viewHolder);
        return convertView;
    }

    //初始化显示数据
    private void initData(int position , ViewHolder viewHolder) {
        // Every visibility and text is set on both branches on each call, because a recycled row
        // would otherwise keep the state of the rule it showed before.
        StoreAssignRule storeAssignRule = mStoreAssignRules.get(position);
        // Rows are numbered from 1, so position 0 shows the time_interval label followed by 1.
        viewHolder.itemnumber.setText(UIUtils.getString(R.string.time_interval)+(position+1));
        // The first interval can never be deleted, so its delete control is hidden.
        viewHolder.delete.setVisibility(position==0?View.GONE:View.VISIBLE);
        // Start and end are millisecond stamps, shown as HH:mm in the device's default time zone.
        viewHolder.starttime.setText(stampToDateOfHM(storeAssignRule.getStartTime()));
        viewHolder.endtime.setText(stampToDateOfHM(storeAssignRule.getEndTime()));
        // A missing or empty label for this code falls back to getAssignRuleValue.
        if (assignRules.isEmpty()||TextUtils.isEmpty(assignRules.get(storeAssignRule.getAssignRule()))) {
            viewHolder.textrule.setText(storeAssignRule.getAssignRuleValue());
        } else {
            viewHolder.textrule.setText(assignRules.get(storeAssignRule.getAssignRule()));
        }
        // Rule code 4 shows the degrees row (divider, title, value and arrow) and every other code
        // hides it. The value text is set either way.
        viewHolder.line3.setVisibility(storeAssignRule.getAssignRule()==4?View.VISIBLE:View.GONE);
        viewHolder.titledegrees.setVisibility(storeAssignRule.getAssignRule()==4?View.VISIBLE:View.GONE);
        viewHolder.textdegrees.setVisibility(storeAssignRule.getAssignRule()==4?View.VISIBLE:View.GONE);
        viewHolder.into3.setVisibility(storeAssignRule.getAssignRule()==4?View.VISIBLE:View.GONE);
        viewHolder.textdegrees.setText(storeAssignRule.getDegrees()+"");
        // Rule code 5 shows the distance row, plus the lin_on_the_way block and its divider
        // further down. All other codes hide them.
        viewHolder.line4.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);
        viewHolder.titleDistance.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);
        viewHolder.textDistance.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);
        viewHolder.into4.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);
        viewHolder.into5.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);
        viewHolder.textDistance.setText(storeAssignRule.getExactlyLimit()+"");
        viewHolder.line5.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);
        viewHolder.linOnTheWay.setVisibility(storeAssignRule.getAssignRule()==5?View.VISIBLE:View.GONE);

        // A limit above 0 means the option is on: the toggle is selected and its input row and
        // divider are shown. Zero or a negative value hides them.
        viewHolder.ivOpenMerge.setSelected(storeAssignRule.getExactlyMergeOrderLimit() > 0);
        viewHolder.linMerge.setVisibility(storeAssignRule.getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.line7.setVisibility(storeAssignRule.getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);

        viewHolder.ivOpenMixed.setSelected(storeAssignRule.getExactlyNearStoreLimit() > 0);
        viewHolder.linMixed.setVisibility(storeAssignRule.getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.line8.setVisibility(storeAssignRule.getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);

        // Dropping focus here means a rebound row starts with neither field focused.
        viewHolder.etMerge.clearFocus();
        viewHolder.etMixed.clearFocus();
        // The field shows the stored limit when it is positive and 0 otherwise. Focus was dropped
        // above, so no watcher is attached and this setText does not write back to the list.
        if (storeAssignRule.getExactlyMergeOrderLimit() > 0) {
            viewHolder.etMerge.setText(storeAssignRule.getExactlyMergeOrderLimit() + "");
        } else {
            viewHolder.etMerge.setText("0");
        }
        if (storeAssignRule.getExactlyNearStoreLimit() > 0) {
            viewHolder.etMixed.setText(storeAssignRule.getExactlyNearStoreLimit() + "");
        } else {
            viewHolder.etMixed.setText("0");
        }
    }

    /**
     * New listeners replace the old ones on every bind. Each one captures this call's position and
     * holder, so it acts on the item the row shows now.
     */
    private void initListener(final int position, final ViewHolder viewHolder) {

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if(itemClickListener!=null){
                    itemClickListener.onDeleteClick(position);
                }
            }
        });

        viewHolder.starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    // The first interval's start time is fixed, so tapping it shows a cannot-edit
                    // toast instead of calling the listener.
                    if(position==0){
                        LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));
                    }else {
                        itemClickListener.onStartTimeClick(position);
                    }
                }
            }
        });

        viewHolder.endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    // The last interval's end time is fixed. The check reads the current list
                    // size, so after a delete the new last row becomes fixed once it is rebound.
                    if(position==mStoreAssignRules.size()-1){
                        LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));
                    }else {
                        itemClickListener.onEndTimeClick(position);
                    }

                }
            }
        });

        viewHolder.textrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onRuleClick(position);
                }
            }
        });
        viewHolder.textdegrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onDegreesClick(position);
                }
            }
        });

        viewHolder.textDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onDistanceClick(position);
                }
            }
        });

        viewHolder.ivOpenMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the merge option off stores 0, and turning it on stores 400 as the
                // starting limit. notifyDataSetChanged then rebinds the rows from the list, so
                // initData redraws this row's input and divider to match.
                viewHolder.etMerge.clearFocus();
                if(viewHolder.ivOpenMerge.isSelected()){
                    viewHolder.ivOpenMerge.setSelected(!viewHolder.ivOpenMerge.isSelected());
                    mStoreAssignRules.get(position).setExactlyMergeOrderLimit(0);
                }else {
                    viewHolder.ivOpenMerge.setSelected(!viewHolder.ivOpenMerge.isSelected());
                    mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.ivOpenMixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the mixed option: off stores 0, on stores 200.
                viewHolder.etMixed.clearFocus();
                if(viewHolder.ivOpenMixed.isSelected()){
                    viewHolder.ivOpenMixed.setSelected(!viewHolder.ivOpenMixed.isSelected());
                    mStoreAssignRules.get(position).setExactlyNearStoreLimit(0);
                }else {
                    viewHolder.ivOpenMixed.setSelected(!viewHolder.ivOpenMixed.isSelected());
                    mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                }
                notifyDataSetChanged();
            }
        });

        // Validates while the user types. Values from 1 to 2000 are stored as typed, and anything
        // above is replaced by 2000; for example 2500 becomes 2000. Text that does not parse, such
        // as a lone minus sign or a number too large for an int, resets to 400. Values below 1 are
        // left for the focus-loss check.
        TextWatcher mergeTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                LogOut.showLog("AssignmentRulesActivity", "etMerge输入：" + input);
                if (!StringUtils.isEmpty(input)) {
                    try {
                        int number = Integer.valueOf(input);
                        if (number < 1) {
                            // values below 1 are corrected when the field loses focus
                        } else if (number > 2000) {
                            // Setting the text from inside the watcher fires it again with "2000",
                            // which takes the in-range branch and stops.
                            viewHolder.etMerge.setText("2000");
                            mStoreAssignRules.get(position).setExactlyMergeOrderLimit(2000);
                        }  else {
                            mStoreAssignRules.get(position).setExactlyMergeOrderLimit(number);
                        }
                    } catch (Exception e) {
                        viewHolder.etMerge.setText("400");
                        mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                    }
                }
            }
        };
        // Attaches the watcher only while the field is focused, so text set by initData is never
        // treated as input.
        viewHolder.etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.etMerge.addTextChangedListener(mergeTextWatcher);
                } else {
                    // The watcher is removed first so the corrections below do not run through it
                    // again.
                    viewHolder.etMerge.removeTextChangedListener(mergeTextWatcher);
                    // On focus loss, values below 1 or text that does not parse become 400, values
                    // above 2000 become 2000, and 1 to 2000 is stored as is.
                    String input = viewHolder.etMerge.getText().toString();
                    LogOut.showLog("AssignmentRulesActivity", "etMerge 失去焦点：" + input);
                    if (!StringUtils.isEmpty(input)) {
                        try {
                            int number = Integer.valueOf(input);
                            if (number < 1) {
                                viewHolder.etMerge.setText("400");
                                mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                            } else if (number > 2000) {
                                viewHolder.etMerge.setText("2000");
                                mStoreAssignRules.get(position).setExactlyMergeOrderLimit(2000);
                            } else {
                                mStoreAssignRules.get(position).setExactlyMergeOrderLimit(number);
                            }
                        } catch (Exception e) {
                            viewHolder.etMerge.setText("400");
                            mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                        }
                    } else {
                        // Empty text is reset to 400 only while the merge toggle is on. Otherwise
                        // the field and the stored value are left unchanged.
                        if (viewHolder.ivOpenMerge.isSelected()) {
                            viewHolder.etMerge.setText("400");
                            mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                        }
                    }
                }
            }
        });

        // Same live validation for the mixed field, but with a ceiling of 200: typing 350 rewrites
        // the field to 200 and stores 200. Text that does not parse also resets to 200.
        TextWatcher mixedTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                LogOut.showLog("AssignmentRulesActivity", "etMixed输入：" + input);
                if (!StringUtils.isEmpty(input)) {
                    try {
                        int number = Integer.valueOf(input);
                        if (number < 1) {
                            // values below 1 are corrected when the field loses focus
                        } else if (number > 200) {
                            viewHolder.etMixed.setText("200");
                            mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                        }  else {
                            mStoreAssignRules.get(position).setExactlyNearStoreLimit(number);
                        }
                    } catch (Exception e) {
                        viewHolder.etMixed.setText("200");
                        mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                    }
                }
            }
        };

        // Focus handling for the mixed field mirrors the merge field. Values below 1, above 200 or
        // that do not parse all become 200, and empty text becomes 200 only when the mixed toggle
        // is selected.
        viewHolder.etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.etMixed.addTextChangedListener(mixedTextWatcher);
                } else {
                    viewHolder.etMixed.removeTextChangedListener(mixedTextWatcher);
                    String input = viewHolder.etMixed.getText().toString();
                    LogOut.showLog("AssignmentRulesActivity", "etMixed 失去焦点：" + input);
                    if (!StringUtils.isEmpty(input)) {
                        try {
                            int number = Integer.valueOf(input);
                            if (number < 1) {
                                viewHolder.etMixed.setText("200");
                                mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                            } else if (number > 200) {
                                viewHolder.etMixed.setText("200");
                                mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                            } else {
                                mStoreAssignRules.get(position).setExactlyNearStoreLimit(number);
                            }
                        } catch (Exception e) {
                            viewHolder.etMixed.setText("200");
                            mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                        }
                    } else {
                        if (viewHolder.ivOpenMixed.isSelected()) {
                            viewHolder.etMixed.setText("200");
                            mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                        }
                    }
                }
            }
        });
    }

    /**
     * Caches one row's widgets so getView looks them up only once per inflated row.
     */
    class ViewHolder{
        ImageView into3, into5,ivOpenMerge,ivOpenMixed;
        TextView textdegrees,titledegrees,endtime,into4,textrule,starttime,textDistance,titleDistance;
        TextView delete ,itemnumber;
        View line3,line4,line5, line7, line8;
        EditText etMerge , etMixed;
        LinearLayout linOnTheWay,linMerge, linMixed;
    }
    /**
     * Null until setItemClickListener is called, and every forwarding click checks for it.
     */
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each callback receives the adapter position, which is also the index into the rule list.
     */
    public interface ItemClickListener{
        void onStartTimeClick(int position);
        void onEndTimeClick(int position);
        void onRuleClick(int position);
        void onDegreesClick(int position);
        void onDeleteClick(int position);
        void onDistanceClick(int position);
    }
    /**
     * Formats a millisecond stamp as 24-hour hours and minutes. SimpleDateFormat is not
     * thread-safe and this instance is shared, so calls need to stay on one thread.
     */
    private String stampToDateOfHM(long stamp) {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }
        Date date = new Date(stamp);
        return simpleDateFormat.format(date);
    }

}
