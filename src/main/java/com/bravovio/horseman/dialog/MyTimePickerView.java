/*
 * Configurable wrapper around a pickerview TimePickerView shown inside the activity's content
 * view. The caller picks the visible columns with a six-flag array and sets the isAccurate option,
 * and column labels come from string resources. Every constructor chains into the five-argument
 * one, which fills in defaults and builds the picker once. selectedDate is the endDate Calendar
 * itself, so a confirmed pick overwrites the caller's end-bound object, and ShowDialog() reopens
 * on it.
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
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravovio.horseman.R;

import java.util.Calendar;
import java.util.Date;

public class MyTimePickerView {

    private SelectedListener selectedListener;

    private Activity activity;
    private TimePickerView pvCustomTime;
    private Calendar selectedDate;
    private boolean isAccurate;

    /**
     * Column flags in year, month, day, hour, minute, second order. The default shows only the
     * date columns.
     */
    private boolean[] type = new boolean[]{true, true, true, false, false, false};


    public MyTimePickerView(Activity activity, Calendar startDate, Calendar endDate, boolean[] date, boolean isAccurate) {
        this.activity = activity;
        this.isAccurate = isAccurate;

        // A caller-supplied array replaces the default as a whole and is passed to setType
        // unchanged.
        if (date != null) {
            type = date;
        }

        // Default lower bound: set(2000, 0, 0, 0, 0) leniently rolls day 0 back to 31 December
        // 1999.
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(2000, 0, 0, 0, 0);
        }

        initPickerView(startDate, endDate);
    }


    public MyTimePickerView(Activity activity) {
        // The end bound defaults to now. The chain ends in the three-argument form, which passes
        // null flags and false, giving a date-only picker with isAccurate off.
        this(activity, Calendar.getInstance());
    }

    public MyTimePickerView(Activity activity, Calendar endDate) {
        this(activity, null, endDate);
    }

    public MyTimePickerView(final Activity activity, Calendar startDate, Calendar endDate) {
        this(activity, startDate, endDate, null, false);
    }

    public void setSelectedListener(SelectedListener listener) {
        selectedListener = listener;
    }

    private void initPickerView(Calendar startDate, Calendar endDate) {
        selectedDate = endDate;

        // 时间选择器
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // selectedDate changes before the listener is told, so the stored value and the
                // callback always agree.
                selectedDate.setTime(date);
                if (selectedListener != null) {
                    selectedListener.onSelected(date);
                }
            }
        })
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvOk = (TextView) v.findViewById(R.id.btn_ok);
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field is read when the button is clicked, after build has
                                // assigned it. returnData triggers onTimeSelect before the picker
                                // closes.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(type)
                .setLabel(activity.getString(R.string.year), activity.getString(R.string.month), activity.getString(R.string.day)
                        , activity.getString(R.string.hour), activity.getString(R.string.min), activity.getString(R.string.second))
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(true)
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .isAccurate(isAccurate)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void ShowDialog() {
        // Shows the last confirmed time, or the end bound if none has been picked yet.
        pvCustomTime.setDate(selectedDate);
        pvCustomTime.show();
    }

    public void ShowDialog(Calendar date) {
        // Positions the picker at the given date without changing selectedDate; only a confirmed
        // pick changes selectedDate.
        pvCustomTime.setDate(date);
        pvCustomTime.show();
    }

    public boolean isShow() {
        return pvCustomTime.isShowing();
    }

    public void CloseDialog() {
        // Does nothing when the picker is not showing.
        if (pvCustomTime != null && pvCustomTime.isShowing()) {
            pvCustomTime.dismiss();
        }
    }


    public interface SelectedListener {
        void onSelected(Date date);
    }
}
