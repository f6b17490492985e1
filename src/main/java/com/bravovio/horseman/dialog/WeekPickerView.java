/*
 * Wraps an options picker wheel that lets the user choose one week from the weeks of last year,
 * this year and next year, and reports the chosen WeekPickerBean through SelectedListener. The
 * picker is built once in the constructor with a custom layout, and its confirm, cancel and close
 * controls are wired there. ShowDialog then rebuilds the week list, loads it into the wheel,
 * preselects the week that contains the given date and shows the picker. The field mBean is shared
 * by ShowDialog and both wheel callbacks, which index into it by wheel position, so ShowDialog
 * must have run before any selection is reported.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.WeekPickerBean;
import com.bravovio.horseman.util.DateUtil;
import com.bravovio.horseman.util.WeekHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekPickerView {
    /**
     * Set when the custom layout is inflated, and updated with the text of the week under the
     * wheel whenever the wheel moves.
     */
    private TextView mTv_time_des;//备注
    private OptionsPickerView<WeekPickerBean> pvCustomOptions;
    private List<WeekPickerBean> mBean;
    /**
     * Optional; when it is unset, a confirmed choice is dropped.
     */
    private SelectedListener selectedListener;


    public WeekPickerView(final Activity activity) {
        super();
        initPickerView(activity);
    }


    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void initPickerView(final Activity mActivity) {
        pvCustomOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if(selectedListener != null){
                    // options1 is the wheel index, and it matches the position in mBean because
                    // that same list was passed to setPicker.
                    selectedListener.onSelected(mBean.get(options1));
                }
            }
        }).setLayoutRes(R.layout.dialog_week_select, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView title = (TextView) v.findViewById(R.id.tv_time_des);
                mTv_time_des = title;
                View ivClose = v.findViewById(R.id.iv_close);
                TextView tvCancel = (TextView) v.findViewById(R.id.cancel);
                TextView tvSubmit = (TextView) v.findViewById(R.id.custom_confirm);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData delivers the current wheel position to the select callback
                        // above, and only then is the picker closed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setBgColor(Color.parseColor("#F5F5F5"))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        WeekPickerBean data = mBean.get(options1);
                        if (mTv_time_des != null) {
                            mTv_time_des.setText(data.getPickerViewText());
                        }
                    }
                })
                .setLineSpacingMultiplier(2)
                .isDialog(false)
                .setDecorView((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void ShowDialog(Calendar calendar) {

        //选项1
        mBean = new ArrayList<>();
        // The three years are counted from today's date, not from the calendar argument, so a date
        // outside the range from last year to next year matches no week.
        java.util.Calendar calendar1  = Calendar.getInstance();
        List<WeekPickerBean> lastYear = WeekHelper.getWeeksByYear(calendar1.get(java.util.Calendar.YEAR) - 1);
        List<WeekPickerBean> thisYear = WeekHelper.getWeeksByYear(calendar1.get(java.util.Calendar.YEAR));
        List<WeekPickerBean> nextYear = WeekHelper.getWeeksByYear(calendar1.get(java.util.Calendar.YEAR) + 1);
        mBean.addAll(lastYear);
        mBean.addAll(thisYear);
        mBean.addAll(nextYear);
        // Any picker that is already showing is closed before its data is replaced.
        CloseDialog();
        pvCustomOptions.setPicker(mBean);//添加数据源
        // If no week contains the date, index 1 is used, which is the second entry of mBean; for
        // example, a date two years ahead lands there.
        int selectWeekIndex = getSelectWeekIndex(mBean, calendar);
        WeekPickerBean data = mBean.get(selectWeekIndex);
        if (mTv_time_des != null) {
            mTv_time_des.setText(data.getPickerViewText());
        }
        // The wheel and the label are set to the same index, so they agree before the user
        // scrolls.
        pvCustomOptions.setSelectOptions(selectWeekIndex);
        pvCustomOptions.show();
    }

    /**
     * 根据当前时间获取当前下标
     * @param list
     * @return
     */
    private int getSelectWeekIndex(List<WeekPickerBean> list){
        java.util.Calendar calendar = java.util.Calendar.getInstance();

        for (int i = 0; i < list.size(); i++) {
            WeekPickerBean next = list.get(i);

            if(DateUtil.isEffectiveDate(calendar.getTime(),next.getWeekBeginDate(),next.getWeekEndDate())){
                return i;
            }
        }

        return 1;
    }

    /**
     * 设置默认下标
     * @param list
     * @param calendar
     * @return
     */
    private int getSelectWeekIndex(List<WeekPickerBean> list,java.util.Calendar calendar){
        // Returns the first week whose begin and end dates, as checked by
        // DateUtil.isEffectiveDate, include the calendar's time; if two weeks both match, the
        // earlier one wins.
        for (int i = 0; i < list.size(); i++) {
            WeekPickerBean next = list.get(i);

            if(DateUtil.isEffectiveDate(calendar.getTime(),next.getWeekBeginDate(),next.getWeekEndDate())){
                return i;
            }
        }


        return 1;
    }


    /**
     * 是否在显示
     * @return
     */
    public boolean isShow() {
        // pvCustomOptions is built in the constructor, so this can be called before ShowDialog.
        return this.pvCustomOptions.isShowing();
    }

    public void CloseDialog() {
        // Dismisses the picker only when it is showing, so calling this on a closed picker does
        // nothing.
        if (pvCustomOptions != null && pvCustomOptions.isShowing())
            pvCustomOptions.dismiss();
    }


    /**
     * 监听是否选中
     */
    public interface SelectedListener {
        /**
         * Called with the week at the confirmed wheel position.
         */
        void onSelected(WeekPickerBean data);
    }

}
