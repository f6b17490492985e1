/*
 * Wraps a pickerview TimePickerView that shows year, month, day, hour and minute columns inside
 * the activity's content view and reports the confirmed time through SelectedListener. The
 * constructors fill in default bounds and build the picker once. ShowDialog then positions it at
 * selectedDate or at a given Calendar. selectedDate is the endDate object itself, so every
 * confirmed pick is written into the Calendar the caller passed as the upper bound.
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

public class MinTimePickerView {

    private SelectedListener selectedListener;

    private Activity activity;
    private TimePickerView pvCustomTime;
    private Calendar selectedDate;


    /**
     * The upper bound defaults to the current time.
     */
    public MinTimePickerView(Activity activity) {
        this(activity, Calendar.getInstance());
    }

    public MinTimePickerView(Activity activity, Calendar endDate) {
        this(activity, null, endDate);
    }

    public MinTimePickerView(final Activity activity, Calendar startDate, Calendar endDate) {
        this.activity = activity;

        // With no start given, the lower bound is set to year 2000, month 0, day 0. A lenient
        // Calendar rolls day 0 back to 31 December 1999; seconds keep their current value.
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(2000, 0, 0, 0, 0);
        }

        initPickerView(startDate, endDate);
    }

    public void setSelectedListener(SelectedListener listener) {
        selectedListener = listener;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar date) {
        selectedDate = date;
    }

    private void initPickerView(Calendar startDate, Calendar endDate) {
        selectedDate = endDate;

        // 时间选择器
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // selectedDate is updated in place before the listener runs, so getSelectedDate
                // already holds the pick inside onSelected.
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
                                // The field is read at click time, after build has assigned it.
                                // returnData fires onTimeSelect, then the picker closes.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("-", "-", "", ":", "", "")
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(true)
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void ShowDialog() {
        // Reopens on the last confirmed time, or on the end bound if nothing has been picked yet.
        pvCustomTime.setDate(selectedDate);
        pvCustomTime.show();
    }

    public void ShowDialog(Calendar date) {
        pvCustomTime.setDate(date);
        pvCustomTime.show();
    }

    public boolean isShow() {
        return pvCustomTime.isShowing();
    }

    /**
     * Does nothing when the picker is not showing.
     */
    public void CloseDialog() {
        if (pvCustomTime != null && pvCustomTime.isShowing()) {
            pvCustomTime.dismiss();
        }
    }


    public interface SelectedListener {
        void onSelected(Date date);
    }
}
