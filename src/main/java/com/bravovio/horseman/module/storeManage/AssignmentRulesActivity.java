/*
 * Loads one store's time-sliced order assignment rules from the server, lets the user edit them in
 * a list, and posts the edited list back. All edits work on the shared list mStoreAssignRules,
 * which the adapter also holds, so it is only ever refilled in place. Each edit copies that list
 * into the scratch list mStoreAssignRulesTemp and swaps in clones of the rows it touches. It then
 * changes the clones, copies the scratch list back and refreshes the adapter. Network callbacks
 * post Messages to mHandler, which applies results on the main thread and always dismisses the
 * loading dialog.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.AssignmentRulessAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.bean.request.AssignRuleBean;
import com.bravovio.horseman.bean.request.GetAssignRuleReq;
import com.bravovio.horseman.bean.request.SetAssignEffectiveRuleReq;
import com.bravovio.horseman.bean.request.SetAssignRuleReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.TimeConstraintPickerView;
import com.bravovio.horseman.listener.SoftKeyBoardListener;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AssignmentRulesActivity extends BaseActivity {
    private String TAG = "AssignmentRulesActivity";
    private RecyclerView mRecyclerView;
    private AssignmentRulessAdapter mAssignmentRuleAdapter;
    /**
     * List the adapter renders; it is passed to the adapter in initView, so it must be cleared and
     * refilled, never reassigned.
     */
    private List<StoreAssignRule> mStoreAssignRules = new ArrayList<>();
    /**
     * Scratch copy used by every edit and by the save request; it holds the same element
     * references until an edit replaces the touched rows with clones.
     */
    private List<StoreAssignRule> mStoreAssignRulesTemp = new ArrayList<>();
    /**
     * Rule id to display name, keyed 1..n in the order of the assign_rules string array; also
     * handed to the adapter.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    private TextView textTitle;
    private ImageView btnBack;
    private TextView btnKeep;
    private RadioGroup radioGroup;
    private RadioButton rb0, rb1;
    private CommonPickerView commonPickerView;
    private TimeConstraintPickerView mTimeConstraintPickerView;
    private LoadingProgressDialog loadingDialog;
    private int effectiveTimeRule;//时间段的生效规则
    /**
     * Picker option lists, built on first use and then reused.
     */
    private List<CommonPickerBean> ruleBean, DegreeBean, DistanceBean, typeBean;
    /**
     * Static and created lazily by stampToDateOfHM; it formats in the device's default time zone.
     */
    private static SimpleDateFormat simpleDateFormat;
    private int mStoreId;


    /**
     * Orders rules by ascending start timestamp; used before display and before saving so rows run
     * in time order.
     */
    private Comparator mComparator = new Comparator<StoreAssignRule>() {
        @Override
        public int compare(StoreAssignRule o1, StoreAssignRule o2) {
            return (int) (o1.getStartTime() - o2.getStartTime());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it sits between super.onCreate and the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_assignment_rules);
        // initView creates the adapter and pickers, initData starts the fetch, and initListener
        // needs the adapter to exist already.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + ex.getMessage());
        }
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        if (mTimeConstraintPickerView != null) {
            mTimeConstraintPickerView.CloseDialog();
        }
        // Drops pending network-result messages so the handler does not update views or call
        // finish on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves with the currently loaded effectiveTimeRule; on success the handler shows
                // a toast and closes the screen.
                setAssignRule(mStoreId);
            }
        });

        mAssignmentRuleAdapter.setItemClickListener(new AssignmentRulessAdapter.ItemClickListener() {
            @Override // 设置新区间
            public void onAddClick() {
                addRuleSelectTime();
            }

            @Override  // 删除区间
            public void onDeleteClick(int itemPosition) {
                hideShowKeyboard();
                deleteRule(itemPosition);
            }

            @Override  // 选择该区间 开始时间  修改上个区间的时间
            public void onStartTimeClick(int itemPosition) {
                hideShowKeyboard();
                selectStartTime(itemPosition);
            }

            @Override
            public void onEndTimeClick(int itemPosition) {
                hideShowKeyboard();
                selectEndTime(itemPosition);
            }

            @Override
            public void onRuleClick(int itemPosition) {
                hideShowKeyboard();
                showRuleDialog(mStoreAssignRules.get(itemPosition).getAssignRule(), itemPosition);
            }

            @Override
            public void onDegreesClick(int itemPosition) {
                hideShowKeyboard();
                showDegreeDialog(mStoreAssignRules.get(itemPosition).getDegrees(), itemPosition);
            }

            @Override
            public void onDistanceClick(int itemPosition) {
                hideShowKeyboard();
                showDistanceDialog(mStoreAssignRules.get(itemPosition).getExactlyLimit(), itemPosition);
            }
        });

        // Clicking the option not currently in effect starts a save at once; if the save fails,
        // errorCallBack rechecks the button that matches effectiveTimeRule.
        rb0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb0.isChecked() && (effectiveTimeRule != 0)) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    setAssignRule(mStoreId, 0);
                }
            }
        });

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb1.isChecked() && (effectiveTimeRule != 1)) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    setAssignRule(mStoreId, 1);
                }
            }
        });

        // When the soft keyboard hides, every row is redrawn so the list reflects the current
        // data.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogOut.showLog(TAG, "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogOut.showLog(TAG, "键盘隐藏 高度" + height);
                if (mAssignmentRuleAdapter != null) {
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Requires position >= 1, because the previous row absorbs the deleted row's end time.
     * Example: rows 09:00~12:00 and 12:00~14:00, delete index 1, leaving one row 09:00~14:00.
     */
    private void deleteRule(final int position) { // 删除区间要注意合并  比如：09:00~12:00  12:00~14:00    选中12:00 删除  合并一个区间 09:00~14:00
        mStoreAssignRulesTemp.clear();
        mStoreAssignRulesTemp.addAll(mStoreAssignRules);

        // The previous row is cloned before its end changes, so the object held by the old list
        // contents is never mutated.
        StoreAssignRule rule = mStoreAssignRulesTemp.get(position - 1).clone();
        mStoreAssignRulesTemp.set(position - 1, rule);
        // rule2 is the same object as rule, so setting its end time changes the clone just stored
        // at position - 1.
        StoreAssignRule rule2 = rule;
        rule2.setEndTime(mStoreAssignRulesTemp.get(position).getEndTime());
        mStoreAssignRulesTemp.remove(position);
        mStoreAssignRules.clear();
        mStoreAssignRules.addAll(mStoreAssignRulesTemp);
        mAssignmentRuleAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a following row at position + 1. The picker is limited to one minute after this
     * row's start and two minutes before the next row's end, so both rows keep a length.
     */
    private void selectEndTime(final int position) { // 选择该区间结束时间 修改下个区间的时间 21：14 左开右闭  11：00 ~ 21：14   21：15~13：05
        final StoreAssignRule rule_next = mStoreAssignRules.get(position + 1);
        StoreAssignRule rule = mStoreAssignRules.get(position);
        // Current end time is split into hour and minute only to preselect it in the picker.
        String[] time = stampToDateOfHM(rule.getEndTime()).split(":");
        int selectHour = Integer.valueOf(time[0]);
        int selectMinute = Integer.valueOf(time[1]);

        // Despite the names, startHour and endHour are minutes since midnight. Example: start
        // 11:00 gives 661 (11:01); next end 23:59 gives 1437 (23:57).
        int startHour = getHMTimestamp(rule.getStartTime()) + 1;
        int endHour = getHMTimestamp(rule_next.getEndTime()) - 2;
        // No room for any valid choice, so the picker is simply not shown.
        if (startHour >= endHour) {
            return;
        }
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hour, CommonPickerBean minute, OptionsPickerView view) {
                view.dismiss();
                mStoreAssignRulesTemp.clear();
                mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                StoreAssignRule rule_next_new = mStoreAssignRulesTemp.get(position+1).clone();
                StoreAssignRule rule_new = mStoreAssignRulesTemp.get(position).clone();
                mStoreAssignRulesTemp.set(position+1, rule_next_new);
                mStoreAssignRulesTemp.set(position, rule_new);

                // The next row starts one minute after the chosen end. Example: choosing 22:00
                // gives 1321, so the next row starts at 22:01.
                int time = hour.id * 60 + minute.id + 1;
                // setHM keeps each row's own date and changes only hour and minute.
                rule_new.setEndTime(setHM(hour.id, minute.id, rule_new.getEndTime()));
                rule_next_new.setStartTime(setHM(time / 60, time % 60, rule_next_new.getStartTime()));
                mStoreAssignRules.clear();
                mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                mAssignmentRuleAdapter.notifyDataSetChanged();

            }
        });

        mTimeConstraintPickerView.ShowDialog(startHour / 60, startHour % 60, endHour / 60, endHour % 60, selectHour, selectMinute);
    }

    /**
     * Requires a row at position - 1. The picker runs from two minutes after the previous row's
     * start to one minute before this row's end.
     */
    private void selectStartTime(final int position) {  // 选择该区间开始时间  修改上个区间的时间
        final StoreAssignRule rule_pre = mStoreAssignRules.get(position - 1);
        StoreAssignRule rule = mStoreAssignRules.get(position);
        String[] time = stampToDateOfHM(rule.getStartTime()).split(":");
        int selectHour = Integer.valueOf(time[0]);
        int selectMinute = Integer.valueOf(time[1]);

        // Minutes since midnight. Example: previous start 09:00 gives 542 (09:02); current end
        // 14:00 gives 839 (13:59).
        int startHour = getHMTimestamp(rule_pre.getStartTime()) + 2;
        int endHour = getHMTimestamp(rule.getEndTime()) - 1;
        if (startHour >= endHour) {
            return;
        }
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hour, CommonPickerBean minute, OptionsPickerView view) {
                view.dismiss();
                mStoreAssignRulesTemp.clear();
                mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                StoreAssignRule rule_pre_new = mStoreAssignRulesTemp.get(position - 1).clone();
                StoreAssignRule rule_new = mStoreAssignRulesTemp.get(position).clone();
                mStoreAssignRulesTemp.set(position - 1, rule_pre_new);
                mStoreAssignRulesTemp.set(position, rule_new);

                // The previous row now ends one minute before the chosen start. Example: choosing
                // 10:30 gives 629, so the previous row ends at 10:29.
                int time = hour.id * 60 + minute.id - 1;
                rule_new.setStartTime(setHM(hour.id, minute.id, rule_new.getStartTime()));
                rule_pre_new.setEndTime(setHM(time / 60, time % 60, rule_pre_new.getEndTime()));
                mStoreAssignRules.clear();
                mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                mAssignmentRuleAdapter.notifyDataSetChanged();
            }
        });

        mTimeConstraintPickerView.ShowDialog(startHour / 60, startHour % 60, endHour / 60, endHour % 60, selectHour, selectMinute);

    }

    /**
     * Returns origin with HOUR_OF_DAY and MINUTE replaced in the default time zone. The date,
     * seconds and milliseconds of origin are kept.
     */
    private long setHM(final int hour, final int minute, long origin) {
        Date date = new Date(origin);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        long newTime = cal.getTime().getTime();
        return newTime;
    }

    /**
     * Splits the row that contains the chosen minute into two rows. The picker allows 00:00 to
     * 23:59 and opens at 12:00; a bad choice only shows a toast and leaves the picker open.
     */
    private void addRuleSelectTime() { //增加时间段   24：00 算23：59
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hour, CommonPickerBean minute, OptionsPickerView view) {
                boolean containsTime = false;
                boolean isSameTime = false;
                for (StoreAssignRule rule : mStoreAssignRules) {
                    // A choice equal to any existing start or end, formatted as HH:mm and compared
                    // with the picker names joined by a colon, is rejected as already present.
                    if (TextUtils.equals(stampToDateOfHM(rule.getStartTime()), "" + hour.name + ":" + minute.name) || TextUtils.equals(stampToDateOfHM(rule.getEndTime()), "" + hour.name + ":" + minute.name)) {
                        containsTime = true;
                        break;
                    }
                    // A choice exactly one minute after some row's start is rejected too, since it
                    // would leave a one-minute row before it.
                    if ((getHMTimestamp(rule.getStartTime()) + 1) == (hour.id * 60 + minute.id)) {
                        isSameTime = true;
                        break;
                    }
                }
                if (containsTime) {
                    LogOut.showToast(getApplicationContext(), "" + hour.name + ":" + minute.name + getString(R.string.the_time_already_exists));
                } else if (isSameTime) {
                    LogOut.showToast(getApplicationContext(), "" + hour.name + ":" + minute.name + getString(R.string.this_time_is_not_optional));
                } else {
                    view.dismiss();
                    int selectTime = hour.id * 60 + minute.id;
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    int index = 0;
                    // Finds the first row whose end minute is later than the choice. If none is
                    // found, index stays 0.
                    for (int i = 0; i < mStoreAssignRulesTemp.size(); i++) {
                        StoreAssignRule rule = mStoreAssignRulesTemp.get(i);
                        if (selectTime < getHMTimestamp(rule.getEndTime())) {
                            index = i;
                            break;
                        }
                    }
                    StoreAssignRule rule = mStoreAssignRulesTemp.get(index).clone();
                    mStoreAssignRulesTemp.set(index, rule);
                    // rule2 is cloned before rule's end changes, so the new row keeps the original
                    // end. Example: 09:00~14:00 split at 12:00 gives 09:00~11:59 and 12:00~14:00.
                    StoreAssignRule rule2 = rule.clone();
                    rule.setEndTime(setHM((selectTime - 1) / 60, (selectTime - 1) % 60, rule.getEndTime()));
                    rule2.setStartTime(setHM(hour.id, minute.id, rule2.getStartTime()));

                    // The new row always starts with rule id 1 and its display text, whatever the
                    // split row used.
                    rule2.setAssignRule(1);
                    rule2.setAssignRuleValue(getResources().getString(R.string.regional_mode));
                    mStoreAssignRulesTemp.add(rule2);
                    // The new row was appended at the end, so sorting by start time moves it right
                    // after the row it split off from.
                    sortSore(mStoreAssignRulesTemp);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        mTimeConstraintPickerView.ShowDialog(0, 0, 23, 59, 12, 0);

    }

    /**
     * Minutes since midnight in the default time zone, read back from the HH:mm text. Example:
     * 14:30 gives 14*60+30 = 870.
     */
    private int getHMTimestamp(long r) {
        String[] time = stampToDateOfHM(r).split(":");
        Integer hour = Integer.valueOf(time[0]);
        Integer minute = Integer.valueOf(time[1]);
        return hour * 60 + minute;
    }

    private void initData() {
        assignRules.clear();
        String[] assignRuleArrays = getResources().getStringArray(R.array.assign_rules);
        for (int i = 0; i < assignRuleArrays.length; i++) { // 规定：排序 1 2 3 4 5 ...
            assignRules.put(i + 1, assignRuleArrays[i]);
        }
        // The store comes from the launching Intent; it is 0 if the extra is absent.
        mStoreId = getIntent().getIntExtra("storeId", 0);
        getAssignRule(mStoreId);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        btnKeep = findViewById(R.id.btn_keep);
        radioGroup = findViewById(R.id.rg);
        rb0 = findViewById(R.id.rb_0);
        rb1 = findViewById(R.id.rb_1);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps references to mStoreAssignRules and assignRules, so later in-place
        // changes show after notifyDataSetChanged.
        mAssignmentRuleAdapter = new AssignmentRulessAdapter(this, mStoreAssignRules, assignRules);
        mRecyclerView.setAdapter(mAssignmentRuleAdapter);
        commonPickerView = new CommonPickerView(this);
        mTimeConstraintPickerView = new TimeConstraintPickerView(this);
    }

    /**
     * On first use, builds the rule options from assignRules and marks the row's current rule;
     * later calls just find that rule's index in the cached list. If nothing matches, the picker
     * opens at index 0.
     */
    private void showRuleDialog(final int currentRule, final int itemPosition) {
        int selectPosition = 0;
        if (ruleBean != null) {
            for (int i = 0; i < ruleBean.size(); i++) {
                if (ruleBean.get(i).id == currentRule) {
                    selectPosition = i;
                    break;
                }
            }
        } else {
            ruleBean = new ArrayList<>();
            Set<Map.Entry<Integer, String>> sets = assignRules.entrySet();
            for (Map.Entry<Integer, String> entry : sets) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                commonPickerBean.id = entry.getKey();
                commonPickerBean.name = entry.getValue();
                ruleBean.add(commonPickerBean);
                if (currentRule == commonPickerBean.id) {
                    selectPosition = ruleBean.size() - 1;
                }
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean rule, int position) {
                // Choosing the rule already set changes nothing.
                if (currentRule != rule.id) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    StoreAssignRule rule_temp = mStoreAssignRulesTemp.get(itemPosition).clone();
                    mStoreAssignRulesTemp.set(itemPosition, rule_temp);
                    rule_temp.setAssignRule(rule.id);
                    rule_temp.setAssignRuleValue(rule.name);
                    // Rule 4 gets a 30 degree default and rule 5 a 300 default distance. Every
                    // other rule clears both degrees and distance, and all rules reset both order
                    // limits to 0.
                    if (rule.id == 4) { //       4  配置值：角度  默认
                        rule_temp.setDegrees(30);
                        rule_temp.setExactlyMergeOrderLimit(0);
                        rule_temp.setExactlyNearStoreLimit(0);
                    } else if (rule.id == 5) {//    5   配置值：距离   默认
                        rule_temp.setExactlyLimit(300);
                        rule_temp.setExactlyMergeOrderLimit(0);
                        rule_temp.setExactlyNearStoreLimit(0);
                    } else {
                        rule_temp.setDegrees(0);
                        rule_temp.setExactlyLimit(0);
                        rule_temp.setExactlyMergeOrderLimit(0);
                        rule_temp.setExactlyNearStoreLimit(0);
                    }
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        commonPickerView.ShowDialog(ruleBean, selectPosition);
    }

    /**
     * Offers 19 options, 0 to 180 degrees in steps of 10. On first build an unmatched value
     * preselects index 4 (40); later the index is currentDegree / 10, so 30 gives 3.
     */
    private void showDegreeDialog(final int currentDegree, final int itemPosition) {
        int selectPosition = 4;
        if (DegreeBean == null) {
            DegreeBean = new ArrayList<>();
            for (int i = 0; i <= 18; i++) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                commonPickerBean.id = i * 10;
                commonPickerBean.name = "" + commonPickerBean.id;
                DegreeBean.add(commonPickerBean);
                if (currentDegree == commonPickerBean.id) {
                    selectPosition = i;
                }
            }
        } else {
            selectPosition = currentDegree / 10;
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean rule, int position) {
                if (currentDegree != rule.id) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    StoreAssignRule rule_temp = mStoreAssignRulesTemp.get(itemPosition).clone();
                    mStoreAssignRulesTemp.set(itemPosition, rule_temp);
                    rule_temp.setDegrees(rule.id);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        commonPickerView.ShowDialog(DegreeBean, selectPosition);
    }

    /**
     * Offers 30 options, 100 to 3000 metres in steps of 100. On first build an unmatched value
     * preselects index 3 (400); later the index is currentDistance / 100 - 1, so 300 gives 2.
     */
    private void showDistanceDialog(final int currentDistance, final int itemPosition) {
        int selectPosition = 3;
        if (DistanceBean == null) {
            DistanceBean = new ArrayList<>();
            for (int i = 1; i <= 30; i++) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                commonPickerBean.id = i * 100;
                commonPickerBean.name = commonPickerBean.id + getString(R.string.meter);
                DistanceBean.add(commonPickerBean);
                if (currentDistance == commonPickerBean.id) {
                    selectPosition = i - 1;
                }
            }
        } else {
            selectPosition = currentDistance / 100 - 1;
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean rule, int position) {
                if (currentDistance != rule.id) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    StoreAssignRule rule_temp = mStoreAssignRulesTemp.get(itemPosition).clone();
                    mStoreAssignRulesTemp.set(itemPosition, rule_temp);
                    rule_temp.setExactlyLimit(rule.id);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        commonPickerView.ShowDialog(DistanceBean, selectPosition);
    }

    /**
     * Formats a timestamp as 24-hour HH:mm. All minute-of-day maths and duplicate checks go
     * through this text.
     */
    private String stampToDateOfHM(long stampTime) {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }
        Date date = new Date(stampTime);
        return simpleDateFormat.format(date);
    }

    private void getAssignRule(final int storeId) {
        loadingDialog.show();

        GetAssignRuleReq req = new GetAssignRuleReq();
        req.setStoreId(storeId);

        // Success is parsed on the callback and handed to mHandler as WHAT_GET_SUCCESS carrying
        // the response data. If parsing throws, the message is passed to
        // HttpUtil.httpClientExceptionMsg first and then sent, so the handler acts on whatever
        // what and obj it ends up with.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_ASSIGN_RULE, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "获取门店指派规则 getAssignRule()：" + response.toString());
                Message message = mHandler.obtainMessage();
                try {
                    AssignRuleBean bean = new Gson().fromJson(response.toString(), AssignRuleBean.class);
                    message.what = WHAT_GET_SUCCESS;
                    message.obj = bean.getData();

                } catch (Exception ex) {
                    HttpUtil.httpClientExceptionMsg(getApplicationContext(), message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // A failed request only dismisses the loading dialog; the list stays as it was.
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Save from the Keep button, using the effective-time rule already loaded.
     */
    private void setAssignRule(final int storeId) {
        setAssignRule(storeId, effectiveTimeRule);
    }

    /**
     * Sends a sorted copy of the current rows, then a changed effective-time choice; on success
     * the handler toasts and finishes the activity, on error the radio buttons return to
     * effectiveTimeRule.
     */
    private void setAssignRule(final int storeId, final int effective) {
        if (mAssignmentRuleAdapter != null) {
            mAssignmentRuleAdapter.notifyDataSetChanged();
        }
        loadingDialog.show();

        SetAssignRuleReq req = new SetAssignRuleReq();
        req.setStoreId(storeId);
        // The request is built from a fresh sorted copy, so the rows shown on screen are not
        // reordered by saving.
        mStoreAssignRulesTemp.clear();
        mStoreAssignRulesTemp.addAll(mStoreAssignRules);
        sortSore(mStoreAssignRulesTemp);

        req.setAssignRuleData(updateList());
        LogOut.showLog(TAG, "参数  设置门店值指派规则 setAssignRule()：" + JsonUitls.parameters(getApplicationContext(), req));
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_RULES_SETTING, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "设置门店值指派规则 setAssignRule()：" + response.toString());
                if (effective != effectiveTimeRule) {
                    setEffectiveTimeRule(storeId, effective);
                    return;
                }
                Message message = mHandler.obtainMessage(WHAT_SET_SUCCESS, getString(R.string.network_finish));
                message.sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                radioGroup.check(effectiveTimeRule == 0 ? rb0.getId() : rb1.getId());
                mAssignmentRuleAdapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends a changed effective-time choice after the rules are saved; on success it becomes
     * effectiveTimeRule and the screen closes, on error the radio buttons return to the old one.
     */
    private void setEffectiveTimeRule(final int storeId, final int effective) {
        SetAssignEffectiveRuleReq req = new SetAssignEffectiveRuleReq();
        req.setStoreId(storeId);
        req.setEffectiveTimeRule(effective);
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_EFFECTIVE_TIME_RULE, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                effectiveTimeRule = effective;
                mHandler.obtainMessage(WHAT_SET_SUCCESS, getString(R.string.network_finish)).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                radioGroup.check(effectiveTimeRule == 0 ? rb0.getId() : rb1.getId());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns a new sorted list built from mStoreAssignRulesTemp, so the request does not hold the
     * scratch list itself.
     */
    private List<StoreAssignRule> updateList() {
        List<StoreAssignRule> mUpdateAssignData = new ArrayList<>();
        if (mStoreAssignRulesTemp != null) {
            sortSore(mStoreAssignRulesTemp);
            mUpdateAssignData.addAll(mStoreAssignRulesTemp);
        }
        return mUpdateAssignData;
    }

    private void sortSore(List<StoreAssignRule> mUpdateAssignData) {
        Collections.sort(mUpdateAssignData, mComparator);
    }

    private final int WHAT_GET_SUCCESS = 1, WHAT_GET_ERROR = 2, WHAT_SET_SUCCESS = 3, WHAT_SET_ERROR = 4;
    /**
     * Created as a field while the activity is built, so it runs on the main thread, where views
     * may be touched safely. After every message it dismisses the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case WHAT_GET_SUCCESS:
                    // Sorts the server's rows by start time and loads them into the shared list.
                    // It then records effectiveTimeRule and checks the matching radio button, 0
                    // for rb0 and anything else for rb1.
                    AssignRuleBean.AssignRuleData res = ((AssignRuleBean.AssignRuleData) message.obj);
                    List<StoreAssignRule> assignRules = res.getStoreAssignRuleList();
                    sortSore(assignRules);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(assignRules);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                    effectiveTimeRule = res.getEffectiveTimeRule();
                    radioGroup.check(effectiveTimeRule == 0 ? rb0.getId() : rb1.getId());
                    break;
                case WHAT_GET_ERROR:
                    LogOut.showToast(getApplicationContext(), (String) message.obj);
                    break;
                case WHAT_SET_SUCCESS:
                    LogOut.showToast(getApplicationContext(), (String) message.obj);
                    // A successful save closes the screen.
                    finish();
                    break;
                case WHAT_SET_ERROR:
                    radioGroup.check(effectiveTimeRule == 0 ? rb0.getId() : rb1.getId());
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                    LogOut.showToast(getApplicationContext(), (String) message.obj);
                    break;
                default:
                    // Any other what value is shown as a toast; obj is assumed to be a String.
                    LogOut.showToast(getApplicationContext(), (String) message.obj);

            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }
    };

    /**
     * Hides the soft keyboard for the focused view, if any. It runs before each row action so an
     * open text field does not stay over the picker.
     */
    public void hideShowKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
