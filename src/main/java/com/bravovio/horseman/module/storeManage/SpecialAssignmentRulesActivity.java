/*
 * Lets a user edit a store's list of time-window assignment rules that apply to a chosen set of
 * weekdays, in either add or edit mode. The intent supplies the store id, an optional JSON rule
 * list (which selects edit mode) and a JSON weekday list. Adapter callbacks open pickers that
 * change entries of the shared rule list in place and then refresh the adapter. Saving first runs
 * the pairwise overlap check, then sends one request in which each rule is cloned once per
 * weekday. An empty list instead closes the page in add mode, or sends one delete request per
 * weekday in edit mode.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SpecialAssignmentRulesAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.StoreAssignRule;
import com.bravovio.horseman.bean.WeekBean;
import com.bravovio.horseman.bean.request.DelAssignmentRulesReq;
import com.bravovio.horseman.bean.request.SetAssignRuleReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.dialog.TimeConstraintPickerView;
import com.bravovio.horseman.listener.SoftKeyBoardListener;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 特殊指派设置页面（添加和编辑）
 */
public class SpecialAssignmentRulesActivity extends BaseActivity {

    /**
     * Tag for every LogOut.showLog call in this activity.
     */
    private static final String TAG = "SpecialAssignmentRulesActivity";

    /**
     * Set in onCreate and cleared in onDestroy; dialogs, toasts and resource lookups go through
     * it.
     */
    private Context mContext;

    private RecyclerView mRecyclerView; // 列表
    private TextView btnKeep; // 保存按钮
    private TextView tvWeekName; // 日期标题
    private ImageView btnBack;
    private TextView tvTitle; // 标题栏

    private CommonPickerView commonPickerView; // 选择View
    private TimeConstraintPickerView pickerView; // 选择时间View

    private SpecialAssignmentRulesAdapter adapter;

    private LoadingProgressDialog loadingProgressDialog; // loading 加载
    /**
     * The mode constants are compared against type only in checkOk, to decide what an empty rule
     * list means.
     */
    private final int TYPE_ADD = 1; // 添加模式
    private final int TYPE_CHANGE = 2; // 编辑模式

    /**
     * Parsed from the "changeList" extra; in edit mode list points at this same object, so picker
     * edits change these rules directly.
     */
    private List<StoreAssignRule> changeList; // 编辑需要显示的数据原始源
    private int type = 0; // 模式-默认为0无  1为添加模式  2为编辑模式
    /**
     * Backing list handed to the adapter at construction, so it must be assigned before the
     * adapter is created and never replaced afterwards; every adapter callback indexes into it by
     * row position.
     */
    private List<StoreAssignRule> list = new ArrayList<>();
    /**
     * Sorted by id in initView; each id becomes the weekType of a delete request and the weekly
     * value of every cloned rule in the save payload.
     */
    private List<WeekBean> weekBeans; // 传入日期字段-展示日期备用字段
    private int storeId; // 门店ID

    /**
     * Keys are 1-based positions in the assign_rules string array, so rule id 1 names the first
     * string; the adapter receives the same map.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();  // 指派规则选择List数据

    /**
     * Picker data caches built on the first open of each dialog and reused on later opens.
     */
    private List<CommonPickerBean> ruleBean;
    private List<CommonPickerBean> DegreeBean;
    private List<CommonPickerBean> DistanceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_special_assignment_rules);
        mContext = this;

        // initView must come first because initListener attaches handlers to views and to the
        // adapter that initView creates.
        initView();
        initListener();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        btnKeep = (TextView) findViewById(R.id.btn_keep);
        tvWeekName = (TextView) findViewById(R.id.week_name);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        commonPickerView = new CommonPickerView(this);
        pickerView = new TimeConstraintPickerView(this);

        // Example: a three-entry array yields keys 1, 2 and 3, and the default rule id 1 set in
        // addAssignmentRules maps to the first entry.
        assignRules.clear();
        String[] str = getResources().getStringArray(R.array.assign_rules);
        for (int i = 0; i < str.length; i++) {
            assignRules.put(i + 1, str[i]);
        }

        // Falls back to 0 when the extra is absent.
        storeId = getIntent().getIntExtra("storeId", 0);
        LogOut.showLog(TAG, "传进来的门店ID：" + storeId);

        // 编辑或添加
        String changeList_json = getIntent().getStringExtra("changeList");
        // The mere presence of the "changeList" extra selects edit mode; its absence selects add
        // mode.
        if (changeList_json != null) {
            type = TYPE_CHANGE;
            tvTitle.setText(mContext.getResources().getString(R.string.edit_special_hours));
            try {
                // Any parse exception is swallowed silently here.
                changeList = new Gson().fromJson(changeList_json, new TypeToken<List<StoreAssignRule>>() {
                }.getType());
            } catch (Exception e) {
            }
            // list aliases changeList rather than copying it.
            list = changeList;
            LogOut.showLog(TAG, "传进来的编辑数据源：" + changeList.toString());
        } else {
            type = TYPE_ADD;
            tvTitle.setText(mContext.getResources().getString(R.string.add_special_time));
            // Runs before the adapter exists, so addAssignmentRules only appends the default rule
            // and skips the notify and scroll.
            addAssignmentRules();
        }

        // 显示哪些日期的规则
        String weekName = "";
        String list_json = getIntent().getStringExtra("list");
        try {
            // Parse exceptions are swallowed; if weekBeans stays null the weekday title is left
            // empty.
            weekBeans = new Gson().fromJson(list_json, new TypeToken<List<WeekBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (weekBeans != null) {
            // Sorting in place by id also fixes the order of the delete calls and of weekdays in
            // the save payload.
            sortSoreWeek(weekBeans);
            for (int i = 0; i < weekBeans.size(); i++) {
                // The first name is kept whole; every later name goes through controlString and is
                // joined with "、".
                if (i == 0) {
                    weekName = weekName + weekBeans.get(i).week;
                } else {
                    weekName = weekName + "、" + controlString(weekBeans.get(i).week);
                }
            }
            tvWeekName.setText(weekName);
            LogOut.showLog(TAG, "传进来的日期数据源：" + weekBeans.toString());
        }

        // 列表
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares list and assignRules by reference, which is why the activity mutates
        // list and then calls notify.
        adapter = new SpecialAssignmentRulesAdapter(mContext, list, assignRules);
        adapter.setSpecialAdapterListener(specialAdapterListener);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * Returns "" for null; a three-character string is cut to its last character, e.g. "XYZ"
     * becomes "Z"; any other length comes back unchanged.
     */
    private String controlString(String str) {
        if (str != null) {
            if (str.length() == 3) {
                return str.substring(2);
            } else {
                return str;
            }
        } else {
            return "";
        }
    }

    private void initListener() {
        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 保存
        btnKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkOk returns false, it has already either shown the overlap dialog or
                // handled the empty list, so nothing is saved here.
                if (checkOk()) {
                    setAssignRule(storeId);
                }
            }
        });

        // 键盘监听
        SoftKeyBoardListener.setListener(SpecialAssignmentRulesActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogOut.showLog(TAG, "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogOut.showLog(TAG, "键盘隐藏 高度" + height);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each callback first hides the soft keyboard and then acts on the rule at the given adapter
     * position in list.
     */
    private SpecialAssignmentRulesAdapter.onSpecialAdapterListener specialAdapterListener = new SpecialAssignmentRulesAdapter.onSpecialAdapterListener() {
        @Override
        public void onAddClick() {
            hideShowKeyboard();
            // 添加
            addAssignmentRules();
        }

        @Override
        public void onDeleteClick(int position) {
            LogOut.showLog(TAG, "onDeleteClick（）");
            hideShowKeyboard();
            // 删除
            list.remove(position);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStartTimeClick(int position) {
            LogOut.showLog(TAG, "onStartTimeClick（）");
            hideShowKeyboard();
            // 开始时间
            selectStartTime(position);
        }

        @Override
        public void onEndTimeClick(int position) {
            LogOut.showLog(TAG, "onEndTimeClick（）");
            hideShowKeyboard();
            // 结束时间
            selectEndTime(position);
        }

        @Override
        public void onRuleClick(int position) {
            LogOut.showLog(TAG, "onRuleClick（）");
            hideShowKeyboard();
            // 规则
            showRuleDialog(list.get(position).getAssignRule(), position);
        }

        @Override
        public void onDegreesClick(int position) {
            LogOut.showLog(TAG, "onDegreesClick（）");
            hideShowKeyboard();
            // 推送度数
            showDegreeDialog(list.get(position).getDegrees(), position);
        }

        @Override
        public void onDistanceClick(int position) {
            LogOut.showLog(TAG, "onDistanceClick（）");
            hideShowKeyboard();
            // 距离
            showDistanceDialog(list.get(position).getExactlyLimit(), position);
        }
    };

    // 添加规则
    private void addAssignmentRules() {
        // New rules start with the full-day window, rule id 1 and every limit set to 0.
        StoreAssignRule newStoreAssignRule = new StoreAssignRule();
        // 默认开始时间: 00:00
        newStoreAssignRule.setStartTime(946656000000L);
        // 默认结束时间: 23:59
        newStoreAssignRule.setEndTime(946742399000L);
        // 默认指派规则: 1
        newStoreAssignRule.setAssignRule(1);
        // The two default stamps differ by 86,399,000 ms, i.e. 23:59:59; the pickers only read and
        // rewrite the hour and minute of these stamps.
        newStoreAssignRule.setDegrees(0);
        newStoreAssignRule.setExactlyLimit(0);
        newStoreAssignRule.setExactlyMergeOrderLimit(0);
        newStoreAssignRule.setExactlyNearStoreLimit(0);
        LogOut.showLog(TAG, "onAddClick（）：" + newStoreAssignRule.toString());
        // The adapter is null only during the call from initView; after that the new row is shown
        // and scrolled into view.
        list.add(newStoreAssignRule);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    // 选择开始时间（时间对应 - 分钟）
    private void selectStartTime(int position) {
        // The current start time, formatted as HH:mm, is split into the hour and minute to
        // preselect.
        String timeStart = DateFormatUtil.stampToDateOfHM(list.get(position).getStartTime());
        String[] start = timeStart.split(":");
        int startHour = Integer.valueOf(start[0]);
        int startMin = Integer.valueOf(start[1]);

        // The latest selectable start is one minute before the end; e.g. end 18:30 gives 1110 - 1
        // = 1109, so endHour 18 and endMinute 29.
        int endTime = getHMTimestamp(list.get(position).getEndTime()) - 1;
        int endHour = endTime / 60;
        int endMinute = endTime % 60;

        pickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hour, CommonPickerBean min, OptionsPickerView pickerView) {
                pickerView.dismiss();
                LogOut.showLog(TAG, "选择的Hour：" + hour.toString() + " | 选择的min：" + min.toString() + " 输入开始时间：" + setHM(hour.id, min.id, list.get(position).getStartTime()));
                // setHM keeps the date part of the existing stamp and replaces only its hour and
                // minute.
                list.get(position).setStartTime(setHM(hour.id, min.id, list.get(position).getStartTime()));
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
        // Passed as 00:00, then the end-minus-one-minute pair, then the current start to
        // preselect.
        pickerView.ShowDialog(0, 0, endHour, endMinute, startHour, startMin);
    }

    // 选择结束时间（时间对应 - 分钟）
    private void selectEndTime(int position) {
        String timeEnd = DateFormatUtil.stampToDateOfHM(list.get(position).getEndTime());
        // The earliest selectable end is one minute after the start; e.g. start 09:15 gives 555 +
        // 1 = 556, so startHour 9 and startMinute 16.
        int startHM = getHMTimestamp(list.get(position).getStartTime());
        int minute = startHM + 1;
        int startHour = minute / 60;
        int startMinute = minute % 60;

        String[] end = timeEnd.split(":");
        int endHour = Integer.valueOf(end[0]);
        int endMin = Integer.valueOf(end[1]);
        pickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hour, CommonPickerBean min, OptionsPickerView pickerView) {
                pickerView.dismiss();
                LogOut.showLog(TAG, "选择的Hour：" + hour.toString() + " | 选择的min：" + min.toString()
                        + " 输入结束时间：" + setHM(hour.id, min.id, list.get(position).getEndTime()));
                list.get(position).setEndTime(setHM(hour.id, min.id, list.get(position).getEndTime()));
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
        // Passed as the start-plus-one-minute pair, then 23:59, then the current end to preselect.
        pickerView.ShowDialog(startHour, startMinute, 23, 59, endHour, endMin);
    }

    // 显示指派规则弹窗
    private void showRuleDialog(int currentRule, final int itemPosition) {
        // Stays 0, the first entry, when no entry id matches currentRule.
        int position = 0;
        if (ruleBean != null) {
            for (int i = 0; i < ruleBean.size(); i++) {
                // On later opens the cached list is searched by id to find the row to preselect.
                if (ruleBean.get(i).id == currentRule) {
                    position = i;
                    break;
                }
            }
        } else {
            // On the first open the list is built in the map's entry iteration order, and the
            // matching entry's index becomes the selection.
            ruleBean = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : assignRules.entrySet()) {
                // 塞数据
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = entry.getKey();
                pickerBean.name = entry.getValue();
                ruleBean.add(pickerBean);
                if (currentRule == pickerBean.id) {
                    // 当前选择的规则位置（id）
                    position = ruleBean.size() - 1;
                }
            }
        }

        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean pickerBean, int pickerPosition) {
                // A choice equal to the rule the dialog opened with leaves the row untouched.
                if (currentRule != pickerBean.id) {
                    // 设置选中的
                    list.get(itemPosition).setAssignRule(pickerBean.id);
                    list.get(itemPosition).setAssignRuleValue(pickerBean.name);
                    // Rule id 4 sets degrees to 30 and rule id 5 sets the distance limit to 300;
                    // any other id resets all four limit fields to 0.
                    if (pickerBean.id == 4) {
                        list.get(itemPosition).setDegrees(30);
                    } else if (pickerBean.id == 5) {
                        list.get(itemPosition).setExactlyLimit(300);
                    } else {
                        list.get(itemPosition).setDegrees(0);
                        list.get(itemPosition).setExactlyLimit(0);
                        list.get(itemPosition).setExactlyMergeOrderLimit(0);
                        list.get(itemPosition).setExactlyNearStoreLimit(0);
                    }
                    if (adapter != null) {
                        adapter.notifyItemChanged(itemPosition);
                    }
                }
            }
        });
        commonPickerView.ShowDialog(ruleBean, position);
    }

    // 显示推单度数弹窗
    private void showDegreeDialog(final int currentDegree, final int itemPosition) {
        // The degree list holds 19 entries, 0 to 180 in steps of 10, so entry i has value i * 10.
        int position = 0;
        if (DegreeBean == null) {
            DegreeBean = new ArrayList<>();
            // 没有匹配的度数时默认选中位置 4
            position = 4;
            for (int i = 0; i <= 18; i++) {
                // 塞数据
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = i * 10;
                pickerBean.name = "" + pickerBean.id;
                DegreeBean.add(pickerBean);
                if (currentDegree == pickerBean.id) {
                    // 当前选择的度数位置（id）
                    position = i;
                }
            }
        } else {
            // Cached opens compute the index directly; e.g. 30 gives 3, and a non-multiple such as
            // 35 truncates to 3 as well.
            position = currentDegree / 10;
        }

        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean pickerBean, int pickerPosition) {
                // The distance and degree dialogs both write only when the picked id differs from
                // the value captured at open time.
                if (currentDegree != pickerBean.id) {
                    list.get(itemPosition).setDegrees(pickerBean.id);
                    if (adapter != null) {
                        adapter.notifyItemChanged(itemPosition);
                    }
                }
            }
        });
        commonPickerView.ShowDialog(DegreeBean, position);
    }

    // 显示距离弹窗
    private void showDistanceDialog(final int currentDistance, final int itemPosition) {
        // The distance list holds 30 entries, 100 to 3000 in steps of 100, so entry i - 1 has
        // value i * 100.
        int position = 0;
        if (DistanceBean == null) {
            DistanceBean = new ArrayList<>();
            // 没有匹配的距离时默认选中位置 3
            position = 3;
            for (int i = 1; i <= 30; i++) {
                // 塞数据
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = i * 100;
                pickerBean.name = pickerBean.id + getString(R.string.meter);
                DistanceBean.add(pickerBean);
                if (currentDistance == pickerBean.id) {
                    // 当前选择的距离位置（id）
                    position = i - 1;
                }
            }
        } else {
            // Cached opens compute the index directly; e.g. 300 gives 300 / 100 - 1 = 2.
            position = currentDistance / 100 - 1;
        }

        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean pickerBean, int pickerPosition) {
                if (currentDistance != pickerBean.id) {
                    list.get(itemPosition).setExactlyLimit(pickerBean.id);
                    if (adapter != null) {
                        adapter.notifyItemChanged(itemPosition);
                    }
                }
            }
        });
        commonPickerView.ShowDialog(DistanceBean, position);
    }

    // Long（毫秒对应数据 - 分钟）
    private int getHMTimestamp(long date) {
        // Converts a stamp to minutes past midnight through its HH:mm text; e.g. "18:30" gives 18
        // * 60 + 30 = 1110.
        String time = DateFormatUtil.stampToDateOfHM(date);
        String[] start = time.split(":");
        Integer valueOne = Integer.valueOf(start[0]);
        Integer valueTwo = Integer.valueOf(start[1]);
        return valueOne * 60 + valueTwo;
    }

    // 检查各规则的时间段是否重叠，没有规则时结束页面或删除已有规则
    private boolean checkOk() {

        // An empty list never reaches the save request: add mode just closes the page, while edit
        // mode sends one delete per weekday and the first successful delete closes it.
        if (list == null || list.size() == 0) {
            LogOut.showLog(TAG, "没有添加任何规则");
            if (type == TYPE_ADD) {
                finish();
            } else {
                for (WeekBean weekBean : weekBeans) {
                    delAssignmentRules(storeId, weekBean.id);
                }
            }
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            // o 为P， i 为I
            for (int o = 0; o < list.size(); o++) {
                if (o != i) {
                    if (list.get(o).getStartTime() > list.get(i).getStartTime()) {
                        boolean z = DateFormatUtil.isBelong(DateFormatUtil.stampToDateOfHM(list.get(o).getStartTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime()));
                        LogOut.showLog(TAG, "P 大于开始时间 I : P判断时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(o).getStartTime()) + "; I开始时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime()) + "; I结束时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime()) + " | 结果：" + z);
                        if (z) {
                            LogOut.showLog(TAG, "当前时间存在时间段重叠！");
                            // The first overlap found stops the check and shows the warning
                            // dialog.
                            showTimeEx();
                            return false;
                        }
                    } else {
                        // When P does not start after I, P's end is tested against I's window
                        // instead; e.g. P at 07:00–10:00 checks 10:00 against 09:00–12:00.
                        boolean z = DateFormatUtil.isBelong(DateFormatUtil.stampToDateOfHM(list.get(o).getEndTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime()));
                        LogOut.showLog(TAG, "P 小于开始时间 I : P判断时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(o).getEndTime()) + "; I开始时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime()) + "; I结束时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime()) + " | 结果：" + z);
                        if (z) {
                            LogOut.showLog(TAG, "当前时间存在时间段重叠！");
                            showTimeEx();
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // 显示时间错误弹窗
    private void showTimeEx() {
        // A notice with a single acknowledge action; the cancel callback does nothing.
        final NoticeTitleDialog dialog = new NoticeTitleDialog(mContext, mContext.getResources().getString(R.string.current_time_overlaps));
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.setAction(mContext.getResources().getString(R.string.i_know));
        dialog.show();
    }

    // 保存特殊指派规则
    private void setAssignRule(int storeId) {
        // The list is rebound before getUpDataList sorts list in place below.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The loading dialog is dismissed in both the success and the error callback.
        showLoading();
        SetAssignRuleReq req = new SetAssignRuleReq();
        req.setStoreId(storeId);
        req.setAssignRuleData(getUpDataList());
        LogOut.showLog(TAG, "参数  设置门店值指派规则 setAssignRule()：" + JsonUitls.parameters(getApplicationContext(), req));
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_RULES_SETTING,
                JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showLog(TAG, "成功 设置门店值指派规则 setAssignRule()：" + response.toString());
                        dismissLoading();
                        LogOut.showToast(mContext, getString(R.string.network_finish));
                        // Success closes the page; an error keeps it open with the data still in
                        // place, and the rebind then shows the rules in their sorted order.
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject error) {
                        super.errorCallBack(error);
                        LogOut.showLog(TAG, "失败 设置门店值指派规则 setAssignRule()：" + error.toString());
                        dismissLoading();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    // 删除特殊指派规则
    private void delAssignmentRules(int storeId, int week) {

        // Each delete request shows the same loading dialog; in edit mode one request is sent per
        // weekday, and the first success closes the page.
        showLoading();
        DelAssignmentRulesReq req = new DelAssignmentRulesReq();
        req.setStoreId(storeId);
        req.setWeekType(week);
        HttpUtil.post(getApplicationContext(), HttpURL.DEL_ASSIGN_RULES_SETTING,
                JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showLog(TAG, "成功 删除规则delAssignmentRules（）：" + response.toString());
                        dismissLoading();
                        LogOut.showToast(mContext, getString(R.string.network_finish));
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject error) {
                        super.errorCallBack(error);
                        LogOut.showLog(TAG, "失败 删除规则delAssignmentRules（）：" + error.toString());
                        dismissLoading();
                    }
                }
        );
    }

    // 合并数据（每个日期复制一份全部规则）
    private List<StoreAssignRule> getUpDataList() {

        // Sorting list in place reorders the rows that are on screen, not only the payload.
        sortSore(list);

        // The result is grouped by weekday and, within each weekday, ordered by start time; e.g. 2
        // weekdays and 3 rules give 6 entries.
        List<StoreAssignRule> newList = new ArrayList<>();
        for (int i = 0; i < weekBeans.size(); i++) {
            for (int o = 0; o < list.size(); o++) {
                // Cloning keeps setWeekly from overwriting the rules shown in the list.
                StoreAssignRule rule = list.get(o).clone();
                rule.setWeekly(weekBeans.get(i).id);
                newList.add(rule);
            }
        }
        return newList;
    }

    /**
     * Orders weekdays by ascending id.
     */
    private Comparator<WeekBean> mWeekBeanComparator = new Comparator<WeekBean>() {
        @Override
        public int compare(WeekBean lhs, WeekBean rhs) {
            int number1 = lhs.id;
            int number2 = rhs.id;
            return number1 - number2;
        }
    };

    // 排序日期基于 id
    private void sortSoreWeek(List<WeekBean> sort) {
        Collections.sort(sort, mWeekBeanComparator);
    }

    /**
     * Orders rules by ascending start stamp, with the long difference cast to int.
     */
    private Comparator<StoreAssignRule> mComparator = new Comparator<StoreAssignRule>() {
        @Override
        public int compare(StoreAssignRule lhs, StoreAssignRule rhs) {
            long number1 = lhs.getStartTime();
            long number2 = rhs.getStartTime();
            return (int) (number1 - number2);
        }
    };

    // 排序基于开始时间
    private void sortSore(List<StoreAssignRule> sort) {
        Collections.sort(sort, mComparator);
    }

    // 设置时间
    private long setHM(int hour, int minute, long time) {
        // Works in the default Calendar time zone and leaves seconds and milliseconds as they
        // were; e.g. a stamp at 23:59:59 set to 18 and 30 becomes 18:30:59.
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 设置时-分
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime().getTime();
    }

    // 显示 loading
    private void showLoading() {
        // Created once on first use and reused for every later request.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
    }

    // 隐藏 loading
    private void dismissLoading() {
        if (loadingProgressDialog != null) {
            if (loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        }
    }

    public void hideShowKeyboard() {
        // Does nothing when no view in the window currently has focus.
        View view = getCurrentFocus();
        if (view != null) {
            //获取InputMethodManager，隐藏软键盘
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loading-dialog dismissal is wrapped so that a failure there is only logged, and both
        // pickers are still closed after it.
        mContext = null;
        try {
            if (loadingProgressDialog != null) {
                if (loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        if (pickerView != null) {
            pickerView.CloseDialog();
        }
    }

}
