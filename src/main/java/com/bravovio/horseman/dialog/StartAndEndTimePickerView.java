/*
 * Shows a wheel time picker inside the activity's content view, with two tappable labels (start
 * and end) and one wheel that edits whichever label is active. isSelectEnd chooses the active
 * side. changeStartAndEnd moves the arrow and loads that side's Calendar into the wheel, and each
 * wheel scroll writes into that Calendar and its label. ShowDialog saves the current pair as Dates
 * so that cancel or close can roll back. Confirm checks that start is not after end before passing
 * both to SelectedListener. ShowDialog must run before any cancel or close, since the backups are
 * only set there.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间段选择器
 */

public class StartAndEndTimePickerView {

    /**
     * Default pattern; initPickerView replaces it according to timeType.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private TimePickerView pvCustomTime;
    private Activity activity;
    /**
     * Six flags for the wheel columns year, month, day, hour, minute and second, passed to
     * setType.
     */
    private boolean[] type = {true, true, true, true, true, false};// 默认显示年月日时分
    private TextView tv_start_time,tv_end_time;
    private Calendar selectedStartDate;
    private Calendar selectedEndDate;
    /**
     * False means the wheel edits the start, true means the end; each ShowDialog resets it to
     * false.
     */
    private boolean isSelectEnd;
    /**
     * Snapshot taken by ShowDialog that restoreSelection copies back; it stays null until the
     * first ShowDialog.
     */
    private Date backupStartDate;
    private Date backupEndDate;
    private View left_sanjiao;
    private View right_sanjiao;
    private SelectedListener selectedListener;
    /**
     * Only 0 and 1 change the format and columns; other values keep the field defaults, which
     * match 0. Constructors without a timeType parameter leave it 0.
     */
    private int timeType;//时间的类型 0 ：年月日时分  1 ： 时分

    /**
     * @param activity
     * @param timeType          时间的类型 0 ：年月日时分  1 ： 时分
     * @param startTime         可选范围的开始时间 不传则从2000年左右开始
     * @param endTime           可选范围的结束时间
     * @param selectedStartDate 选中的开始时间
     * @param selectedEndDate   选中的结束时间
     */
    public StartAndEndTimePickerView(Activity activity, int timeType, Calendar startTime, Calendar endTime,
            Calendar selectedStartDate, Calendar selectedEndDate) {
        this.activity = activity;
        // Calendar fields are lenient, so day 0 of January rolls back to the last day of the
        // previous December; seconds and milliseconds keep the current values.
        if (startTime == null) {
            startTime = Calendar.getInstance();
            startTime.set(2000, 0, 0, 0, 0);
        }
        this.timeType = timeType;
        // Stored by reference: the wheel and restoreSelection edit these Calendar objects in
        // place, so the caller sees the changes. A null start makes initPickerView substitute
        // today's range.
        this.selectedStartDate = selectedStartDate;
        this.selectedEndDate = selectedEndDate;
        initPickerView(startTime, endTime);
    }

    /**
     * @param activity
     * @param startTime 可选范围的开始时间 不传则从2000年左右开始
     * @param endTime   可选范围的结束时间
     */
    public StartAndEndTimePickerView(Activity activity, Calendar startTime, Calendar endTime) {
        this.activity = activity;
        if (startTime == null) {
            startTime = Calendar.getInstance();
            startTime.set(2000, 0, 0, 0, 0);
        }
        initPickerView(startTime, endTime);
    }

    /**
     * @param activity
     * @param startTime         可选范围的开始时间 不传则从2000年左右开始
     * @param endTime           可选范围的结束时间
     * @param selectedStartDate 选中的开始时间
     * @param selectedEndDate   选中的结束时间
     */
    public StartAndEndTimePickerView(Activity activity, Calendar startTime, Calendar endTime,
            Calendar selectedStartDate, Calendar selectedEndDate) {
        this.activity = activity;
        if (startTime == null) {
            startTime = Calendar.getInstance();
            startTime.set(2000, 0, 0, 0, 0);
        }
        this.selectedStartDate = selectedStartDate;
        this.selectedEndDate = selectedEndDate;
        initPickerView(startTime, endTime);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public StartAndEndTimePickerView(Activity activity) {
        // The selectable range ends now and starts at the default start.
        this(activity, Calendar.getInstance());
    }

    /**
     * @param activity
     * @param endTime  可选范围的结束时间
     */
    public StartAndEndTimePickerView(Activity activity, Calendar endTime) {
        // A null start selects the default range start; no selection is given, so it becomes today
        // 00:00 to 23:59.
        this(activity, null, endTime);
    }

    private void initPickerView(Calendar startTime, Calendar endTime) {

        // Type 0 shows year to minute; type 1 shows only hour and minute, with a matching "HH:mm"
        // label format.
        if(timeType == 0){
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            type = new boolean[]{true, true, true, true, true, false};
        }
        if(timeType == 1){
            type = new boolean[]{false, false, false, true, true, false};
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }

        // 未指定选中时间时默认为今天 00:00 - 23:59
        if(selectedStartDate == null){
            Calendar selectedStart = Calendar.getInstance();
            // Only hour and minute are set, so the date stays today; at 14:05 the pair becomes
            // today 00:00 and today 23:59, with seconds and milliseconds as they are now.
            selectedStart.set(Calendar.HOUR_OF_DAY,0);
            selectedStart.set(Calendar.MINUTE, 0);
            Calendar selectedEnd = Calendar.getInstance();
            selectedEnd.set(Calendar.HOUR_OF_DAY, 23);
            selectedEnd.set(Calendar.MINUTE, 59);

            selectedStartDate = selectedStart;
            selectedEndDate = selectedEnd;
        }


        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            // The picked values are handled by the change listener and the confirm button, so this
            // callback does nothing.
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

            }
        }).setRangDate(startTime, endTime)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Each scroll writes straight into the Calendar being edited. Cancel and
                        // close restore the values saved when the picker was shown.
                        if (isSelectEnd) {

                            selectedEndDate.setTime(date);
                            // Labels use the same format that initPickerView chose for timeType.
                            String format = simpleDateFormat.format(date);
                            tv_end_time.setText(format);
                        } else {

                            selectedStartDate.setTime(date);
                            String format = simpleDateFormat.format(date);
                            tv_start_time.setText(format);
                        }

                    }
                })
                .setLayoutRes(R.layout.dialog_time_2_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The two arrows mark which label the wheel is editing.
                        left_sanjiao = v.findViewById(R.id.left_sanjiao);
                        right_sanjiao = v.findViewById(R.id.right_sanjiao);
                        tv_start_time = v.findViewById(R.id.tv_start_time);
                        tv_end_time = v.findViewById(R.id.tv_end_time);

                        // Fills both labels from the current selection, then applies the highlight
                        // for the current isSelectEnd.
                        String format = simpleDateFormat.format(selectedEndDate.getTime());
                        tv_end_time.setText(format);
                        String format1 = simpleDateFormat.format(selectedStartDate.getTime());
                        tv_start_time.setText(format1);
                        changeStartAndEnd();


                        View ivClose = v.findViewById(R.id.iv_close);
                        TextView cancel = v.findViewById(R.id.cancel);
                        TextView confirm = v.findViewById(R.id.custom_confirm);

                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Equal times pass: both at 08:00 is accepted, while start 09:00
                                // with end 08:00 shows the toast and keeps the picker open.
                                // compareTo uses the full instant, including the date parts hidden
                                // in type 1.
                                if (selectedStartDate.compareTo(selectedEndDate) > 0) {
                                    LogOut.showToast(activity, "开始时间不能大于结束时间");
                                    return;
                                }
                                pvCustomTime.dismiss();
                                if (selectedListener != null) {
                                    // getTime gives the listener Date values; the Calendars stay
                                    // with this object.
                                    selectedListener.onSelected(selectedStartDate.getTime(), selectedEndDate.getTime());
                                }
                            }
                        });

                        //取消按钮
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rolls back both Calendars and labels before closing, so
                                // unconfirmed scrolls do not persist.
                                restoreSelection();
                                pvCustomTime.dismiss();
                            }
                        });
                        //关闭按钮
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                restoreSelection();
                                pvCustomTime.dismiss();
                            }
                        });
                        //开始时间
                        tv_start_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switching sides makes changeStartAndEnd reload the wheel with
                                // that side's value.
                                isSelectEnd = false;
                                changeStartAndEnd();
                            }
                        });
                        //结束时间
                        tv_end_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSelectEnd = true;
                                changeStartAndEnd();
                            }
                        });
                    }
                })
                .setContentTextSize(16)
                .setType(type)
                .setLabel(activity.getString(R.string.year), activity.getString(R.string.month), activity.getString(R.string.day),
                        activity.getString(R.string.hour), activity.getString(R.string.min), activity.getString(R.string.second))
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(true)
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setBgColor(Color.parseColor("#F5F5F5"))
                .setLineSpacingMultiplier(2f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void ShowDialog() {
        // Calendar.getTime returns a new Date, so later wheel edits to the Calendars leave these
        // backups unchanged.
        backupStartDate = selectedStartDate.getTime();
        backupEndDate = selectedEndDate.getTime();
        isSelectEnd = false;
        changeStartAndEnd();
        pvCustomTime.show();
    }
    /**
     * Swaps in the caller's Calendars, which are then edited in place. The labels are updated here
     * only once customLayout has created them.
     */
    public void ShowDialog(Calendar startCalendar, Calendar endCalendar) {
        selectedStartDate = startCalendar;
        selectedEndDate = endCalendar;
        String endFormat = simpleDateFormat.format(endCalendar.getTime());
        if(tv_end_time != null){
            tv_end_time.setText(endFormat);
        }
        String startFormat = simpleDateFormat.format(startCalendar.getTime());
        if(tv_start_time != null) {
            tv_start_time.setText(startFormat);
        }

        backupStartDate = startCalendar.getTime();
        backupEndDate = endCalendar.getTime();
        isSelectEnd = false;
        changeStartAndEnd();
        pvCustomTime.show();
    }

    public boolean isShow() {
        // Every constructor reaches initPickerView, so pvCustomTime is set here.
        return pvCustomTime.isShowing();
    }

    public void CloseDialog() {
        if (pvCustomTime != null && pvCustomTime.isShowing()) {
            pvCustomTime.dismiss();
        }
    }

    public interface SelectedListener {
        /**
         * Called only from confirm, after the order check passes.
         */
        void onSelected(Date startDate, Date endDate);
    }

    private void restoreSelection() {
        // Needs ShowDialog to have run first, since the backups are null before that. The labels
        // are reset along with the Calendars.
        selectedStartDate.setTime(backupStartDate);
        selectedEndDate.setTime(backupEndDate);
        tv_start_time.setText(simpleDateFormat.format(backupStartDate));
        tv_end_time.setText(simpleDateFormat.format(backupEndDate));
    }

    private void changeStartAndEnd() {
        // Highlights the active label, shows only its arrow, and loads that side's Calendar into
        // the wheel.
        if (isSelectEnd) {
            tv_start_time.setSelected(false);
            tv_end_time.setSelected(true);

            left_sanjiao.setVisibility(View.GONE);
            right_sanjiao.setVisibility(View.VISIBLE);
            // The null check covers the call from customLayout, made before build() returns and
            // pvCustomTime is assigned.
            if (pvCustomTime != null) {
                pvCustomTime.setDate(selectedEndDate);
            }
        } else {
            tv_start_time.setSelected(true);
            tv_end_time.setSelected(false);

            left_sanjiao.setVisibility(View.VISIBLE);
            right_sanjiao.setVisibility(View.GONE);
            if (pvCustomTime != null) {
                pvCustomTime.setDate(selectedStartDate);
            }
        }
    }
}
