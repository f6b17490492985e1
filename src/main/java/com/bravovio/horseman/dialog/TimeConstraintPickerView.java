package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.CommonPickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour and minute picker bounded by a first and a last time of day: the hour wheel runs from the
 * first hour to the last, and the minute wheel of those two hours starts or stops at their bound.
 * Each bean's id is the number and its name the two-digit text. Confirm hands the choice and the
 * picker to the listener, which closes the picker when the choice is accepted.
 */
public class TimeConstraintPickerView {

    private final OptionsPickerView pvOptions;
    private SelectedListener selectedListener;
    private final List<CommonPickerBean> hours = new ArrayList<>();
    private final List<List<CommonPickerBean>> minutes = new ArrayList<>();

    public TimeConstraintPickerView(Activity activity) {
        pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (selectedListener != null && options1 < hours.size() && options2 < minutes.get(options1).size()) {
                    selectedListener.onSelected(hours.get(options1), minutes.get(options1).get(options2), pvOptions);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView btnOk = v.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.returnData();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Offers startHour:startMinute to endHour:endMinute with selectHour:selectMinute in the middle.
     */
    public void ShowDialog(int startHour, int startMinute, int endHour, int endMinute, int selectHour, int selectMinute) {
        CloseDialog();
        hours.clear();
        minutes.clear();
        for (int h = startHour; h <= endHour; h++) {
            hours.add(new CommonPickerBean(h, String.format("%02d", h)));
            List<CommonPickerBean> list = new ArrayList<>();
            int from = h == startHour ? startMinute : 0;
            int to = h == endHour ? endMinute : 59;
            for (int m = from; m <= to; m++) {
                list.add(new CommonPickerBean(m, String.format("%02d", m)));
            }
            minutes.add(list);
        }
        pvOptions.setPicker(hours, minutes);
        int hourIndex = Math.max(0, Math.min(selectHour - startHour, hours.size() - 1));
        int minuteIndex = selectMinute - (hourIndex == 0 ? startMinute : 0);
        pvOptions.setSelectOptions(hourIndex, Math.max(0, minuteIndex));
        pvOptions.show();
    }

    public void CloseDialog() {
        if (pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
    }

    public interface SelectedListener {
        void onSelected(CommonPickerBean hour, CommonPickerBean minute, OptionsPickerView view);
    }
}
