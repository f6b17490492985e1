/*
 * Loads a store's order-merging settings for the "storeId" extra, lets the user edit three
 * switches and a list of time slots, and posts the result back. onCreate reads the id, builds the
 * views and the list of waiting times from 1 to 30 minutes, then calls getMergeTimes; the response
 * passes through showSetting into timesList and then showTimes. timesList is the state everything
 * shares: selectTime, selectMergeTime and each row's delete button change it, and every change
 * ends in showTimes, which re-sorts the list and rebuilds all rows. Saving runs checkTimes first
 * and calls setMergeTimes only if it passes; a successful save closes the screen.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.MergeTimeSetting;
import com.bravovio.horseman.bean.MergeTimesBean;
import com.bravovio.horseman.bean.Times;
import com.bravovio.horseman.bean.request.GetStoreDetailReq;
import com.bravovio.horseman.bean.request.SetMergeTimesReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.StartAndEndTimePickerView;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店合单设置：按时段合单（每个时段有自己的合单等待时长）、少单合单、按总金额合单。
 * 读取 GET_MERGE_TIMES，保存 SET_MERGE_TIMES，保存成功后关闭。
 */
public class MergeTimeSetActivity extends BaseActivity {
    private final String TAG = "MergeTimeSetActivity";
    private ImageView btnBack;
    private TextView btnKeep;
    private Switch swOrderCombination, swOrderLess, swTotalAmount;
    private View itemTimes;
    private LinearLayout llTimes;
    private TextView btnAddTime;
    private LoadingProgressDialog loadingDialog;
    private CommonPickerView commonPickerView;
    private StartAndEndTimePickerView timePickerView;
    /**
     * Both calendars are reused by every time dialog; setCalendar resets them to the slot being
     * edited before each ShowDialog.
     */
    private Calendar pickStart = Calendar.getInstance(), pickEnd = Calendar.getInstance();
    private List<CommonPickerBean> mergeTimeBeans;
    /**
     * "HH:mm" produces zero-padded 24-hour strings, so strings made here compare like times, e.g.
     * "09:30" < "10:00"; the sort and the overlap check both compare these strings directly.
     */
    private SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");

    /**
     * Falls back to 0 when the extra is absent, and that value is sent as-is in both requests.
     */
    private int storeId;
    /**
     * Each entry holds a start, an end and a merge wait in minutes; after any showTimes it is
     * sorted by start time and its indices match the row positions.
     */
    private List<Times> timesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_merge_time_set);
        storeId = getIntent().getIntExtra("storeId", 0);
        initView();
        initListener();
        getMergeTimes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        if (timePickerView != null) {
            timePickerView.CloseDialog();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnKeep = findViewById(R.id.btn_keep);
        swOrderCombination = findViewById(R.id.sw_order_combination);
        swOrderLess = findViewById(R.id.sw_order_less);
        swTotalAmount = findViewById(R.id.sw_total_amount);
        itemTimes = findViewById(R.id.item_times);
        llTimes = findViewById(R.id.ll_times);
        btnAddTime = findViewById(R.id.btn_add_time);
        // The loading dialog is shown while loading and while saving; dismissLoading closes it on
        // success, on error and in onDestroy.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
        // 合单等待时长 1~30 分钟
        mergeTimeBeans = new ArrayList<>();
        // bean.id equals the number of minutes, so index i - 1 holds i minutes; selectMergeTime
        // relies on this to map a stored wait back to a picker index.
        for (int i = 1; i <= 30; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = i + getString(R.string.sb_minute);
            mergeTimeBeans.add(bean);
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkTimes fails, it has already shown a toast and no request is sent.
                if (checkTimes()) {
                    setMergeTimes();
                }
            }
        });
        swOrderCombination.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This only hides the slot section; timesList is kept and is still sent on save,
                // with isOrderCombination set to 0.
                itemTimes.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        btnAddTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(-1);
            }
        });
    }

    /**
     * position 为 -1 时新增时段，新时段默认合单等待 5 分钟
     */
    private void selectTime(final int position) {
        // When position is -1 there is no slot yet, so the dialog opens on the full day, 00:00 to
        // 23:59.
        Times times = position >= 0 ? timesList.get(position) : null;
        setCalendar(pickStart, times == null ? "00:00" : times.getStartTime());
        setCalendar(pickEnd, times == null ? "23:59" : times.getEndTime());
        // The picker is built once, with the first calendars it sees; later calls pass the fresh
        // values through ShowDialog instead.
        if (timePickerView == null) {
            timePickerView = new StartAndEndTimePickerView(this, 1, null, null, pickStart, pickEnd);
        }
        // The listener is replaced on every call so that the callback uses this call's position
        // and not one captured earlier.
        timePickerView.setSelectedListener(new StartAndEndTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date startDate, Date endDate) {
                // A new slot is added to the list only inside onSelected, with a default wait of 5
                // minutes; it then gets its times and takes its sorted place in showTimes.
                Times target = position >= 0 ? timesList.get(position) : new Times();
                if (position < 0) {
                    target.setMergeTime(5);
                    timesList.add(target);
                }
                target.setStartTime(hmFormat.format(startDate));
                target.setEndTime(hmFormat.format(endDate));
                showTimes();
            }
        });
        timePickerView.ShowDialog(pickStart, pickEnd);
    }

    /**
     * Sets the calendar to today with the hour and minute taken from hm, and seconds and
     * milliseconds zeroed; "18:45" gives today at 18:45:00.000. If hm is null or not in HH:mm
     * form, the catch sets the time to midnight.
     */
    private void setCalendar(Calendar calendar, String hm) {
        calendar.setTime(new Date());
        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(hmFormat.parse(hm));
            calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        } catch (ParseException | NullPointerException e) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private void selectMergeTime(final int position) {
        // Maps the stored minutes to a picker index, clamped to 0..29: 5 minutes gives index 4, 0
        // or less gives 0, and 45 gives 29.
        int selected = Math.max(0, Math.min(mergeTimeBeans.size() - 1, timesList.get(position).getMergeTime() - 1));
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {
                timesList.get(position).setMergeTime(bean.id);
                showTimes();
            }
        });
        commonPickerView.ShowDialog(mergeTimeBeans, selected);
    }

    /**
     * 时段按开始时间排序后逐行显示
     */
    private void showTimes() {
        // String.valueOf turns a null start time into "null" rather than throwing, and "null"
        // sorts after every digit-led time.
        Collections.sort(timesList, new Comparator<Times>() {
            @Override
            public int compare(Times o1, Times o2) {
                return String.valueOf(o1.getStartTime()).compareTo(String.valueOf(o2.getStartTime()));
            }
        });
        // All rows are rebuilt rather than patched, because sorting or deleting can move every
        // slot to a new index.
        llTimes.removeAllViews();
        for (int i = 0; i < timesList.size(); i++) {
            // Each row's listeners capture the index the row had when it was built; this stays
            // correct because every change to the list rebuilds the rows.
            final int position = i;
            Times times = timesList.get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_merge_time, llTimes, false);
            TextView tvTime = row.findViewById(R.id.tv_time);
            TextView tvMergeTime = row.findViewById(R.id.tv_merge_time);
            TextView btnDelete = row.findViewById(R.id.btn_delete);
            tvTime.setText(times.getStartTime() + "~" + times.getEndTime());
            tvMergeTime.setText(getString(R.string.sb_merge_wait, times.getMergeTime()));
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTime(position);
                }
            });
            tvMergeTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMergeTime(position);
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing shifts the later indices, so the rows are rebuilt at once to give
                    // their listeners the new positions.
                    timesList.remove(position);
                    showTimes();
                }
            });
            llTimes.addView(row);
        }
    }

    /**
     * 开启按时段合单时至少要有一个时段，且时段不能重叠（列表已按开始时间排序）
     */
    private boolean checkTimes() {
        // With time-slot merging off, the slots are not validated at all, even if they overlap.
        if (!swOrderCombination.isChecked()) {
            return true;
        }
        if (timesList.isEmpty()) {
            LogOut.showToast(this, R.string.sb_add_merge_time_first);
            return false;
        }
        // The list is sorted by start, so each slot is compared with the end of the one before it,
        // and its start must be strictly later. For 08:00~10:00 followed by 10:00~12:00 the check
        // fails, because "10:00" compareTo "10:00" is 0.
        for (int i = 1; i < timesList.size(); i++) {
            if (timesList.get(i).getStartTime().compareTo(timesList.get(i - 1).getEndTime()) <= 0) {
                LogOut.showToast(this, R.string.current_time_overlaps);
                return false;
            }
        }
        return true;
    }

    /**
     * A null setting clears the slots but leaves all three switches as they were.
     */
    private void showSetting(MergeTimeSetting setting) {
        timesList.clear();
        if (setting != null) {
            if (setting.getOrderCombinationList() != null) {
                timesList.addAll(setting.getOrderCombinationList());
            }
            // Only the value 1 turns a switch on; any other value leaves it off.
            swOrderCombination.setChecked(setting.getIsOrderCombination() == 1);
            swOrderLess.setChecked(setting.getIsOrderLessCombination() == 1);
            swTotalAmount.setChecked(setting.getIsTotalAmountCombination() == 1);
        }
        // Visibility is set here as well as in the listener, because setChecked fires the listener
        // only when the state actually changes.
        itemTimes.setVisibility(swOrderCombination.isChecked() ? View.VISIBLE : View.GONE);
        showTimes();
    }

    private void getMergeTimes() {
        loadingDialog.show();
        GetStoreDetailReq req = new GetStoreDetailReq();
        req.setStoreId(storeId);
        // The request object carries only storeId.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_MERGE_TIMES, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    // Any exception, whether a Gson failure or a null bean, lands in the catch,
                    // which logs it and shows a parse-failure toast while leaving the current view
                    // unchanged.
                    MergeTimesBean bean = new Gson().fromJson(response.toString(), MergeTimesBean.class);
                    showSetting(bean.getData());
                } catch (Exception e) {
                    LogOut.showLog(TAG, "getMergeTimes: " + e.getMessage());
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // The base callback handles the error first; this override only closes the loading
                // dialog.
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private void setMergeTimes() {
        loadingDialog.show();
        SetMergeTimesReq req = new SetMergeTimesReq();
        req.setStoreId(storeId);
        req.setIsOrderCombination(swOrderCombination.isChecked() ? 1 : 0);
        // The list is sent in the order showTimes last left it, which is sorted by start time.
        req.setOrderCombinationData(timesList);
        req.setIsOrderLessCombination(swOrderLess.isChecked() ? 1 : 0);
        req.setIsTotalAmountCombination(swTotalAmount.isChecked() ? 1 : 0);
        HttpUtil.post(getApplicationContext(), HttpURL.SET_MERGE_TIMES, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                // The screen closes only on success; on error it stays open with the user's edits
                // so the save can be retried.
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    /**
     * Checks isShowing so that it can safely run again from onDestroy after a callback has already
     * closed the dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
