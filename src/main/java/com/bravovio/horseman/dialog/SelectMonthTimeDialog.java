/*
 * Year/month picker shown as a bottom-style Dialog with two wheels. loadData fills the wheels
 * either from today's date or, in limited mode, from the static mSelectFromYear and
 * mSelectFromMonth. It also resets mYear and mMonth to the selected positions. The year listener
 * rebuilds the month wheel whenever the year changes, and the month listener tracks the chosen
 * month. ShowDialog sets isLimit before reloading because loadData branches on it. Tapping OK
 * passes mYear and mMonth to the OnSelectedTimeListener and closes the dialog.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.horseman.util.MathUtils;
import com.bravovio.horseman.util.WindowManagerUtil;
import com.bravovio.horseman.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.horseman.view.wheelWidget.WheelView;

import java.util.Calendar;

public class SelectMonthTimeDialog {
    /**
     * Static, so the starting month and year are shared by every instance and must be set before
     * ShowDialog(true).
     */
    public static int mSelectFromMonth;
    public static int mSelectFromYear;
    public OnSelectedTimeListener selectedTimeListener;

    private WheelView wheel_yeah;
    private WheelView wheel_month;
    private TextView tv_ok;

    private int mYear;
    private int mMonth;

    private int[] yearArry;
    private int[] monthArry;

    private int curYear;
    private int curMonth;

    public Context mContext;
    /**
     * Chooses between the three-year free range and the four-month window that starts at
     * mSelectFromMonth.
     */
    public boolean isLimit;

    private Dialog dialog;
    public View view;

    public interface OnSelectedTimeListener {
        void SelectedTime(int year, int month);
    }

    public void setOnSelectedDateListener(OnSelectedTimeListener selectedTimeListener) {
        this.selectedTimeListener = selectedTimeListener;
    }

    public SelectMonthTimeDialog(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.dlg_selelctmonthtime, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        // The wheels reuse the hour and minute ids from the month layout.
        wheel_yeah = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_minute);
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;//新位置X坐标
        lp.y = WindowManagerUtil.getScreenHeight(mContext);//新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);

        // Runs while isLimit is still false, so the first load always uses the free range.
        loadData();
    }

    private void loadData() {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
        curMonth = c.get(Calendar.MONTH) + 1;
        mYear = curYear;
        mMonth = curMonth;

        if (!isLimit) {
            // Free range covers last, current and next year, with position 1 as the current year.
            wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, curYear - 1, curYear + 1, "%02d"));
            yearArry = MathUtils.MaxAndMin(curYear - 1, curYear + 1);
            wheel_yeah.setCurrentItem(1);

            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
            monthArry = MathUtils.MaxAndMin(1, 12);
            // A month's position is the month minus one, so month 3 sits at position 2.
            wheel_month.setCurrentItem(curMonth - 1);

            mYear = yearArry[1];
            mMonth = monthArry[curMonth - 1];
        } else {
            // A start month of 9 or less fits four months in one year: start month 5 gives months
            // 5 to 8 of mSelectFromYear.
            if (mSelectFromMonth <= 9) {
                wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromYear, mSelectFromYear, "%02d"));
                yearArry = MathUtils.MaxAndMin(mSelectFromYear, mSelectFromYear);
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, mSelectFromMonth + 3, "%02d"));
                monthArry = MathUtils.MaxAndMin(mSelectFromMonth, mSelectFromMonth + 3);
            } else {
                // From month 10 on, the window crosses into the next year. So mSelectFromYear and the
                // year after are offered, and mSelectFromYear shows mSelectFromMonth through 12.
                wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromYear, mSelectFromYear + 1, "%02d"));
                yearArry = MathUtils.MaxAndMin(mSelectFromYear, mSelectFromYear + 1);

                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, 12, "%02d"));
                monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);

            }
            // In limited mode both wheels start at their first item, the earliest allowed year and
            // month.
            mYear = yearArry[0];
            mMonth = monthArry[0];
            wheel_yeah.setCurrentItem(0);
            wheel_month.setCurrentItem(0);
        }


        wheel_yeah.addChangingListener(yearlistener);
        wheel_month.addChangingListener(monthlistener);

        initListener();
    }

    //年滚动监听
    OnWheelChangedListener yearlistener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mYear = yearArry[newValue];
            if (!isLimit) {
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
                monthArry = MathUtils.MaxAndMin(1, 12);
            } else {
                if (mSelectFromMonth <= 9) {
                    wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, mSelectFromMonth + 3, "%02d"));
                    monthArry = MathUtils.MaxAndMin(mSelectFromMonth, mSelectFromMonth + 3);
                } else if (mYear != mSelectFromYear) {
                    wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, mSelectFromMonth - 9, "%02d"));
                    monthArry = MathUtils.MaxAndMin(1, mSelectFromMonth - 9);
                } else {
                    wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, 12, "%02d"));
                    monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);
                }
            }
            // The month wheel restarts at its first entry after each year change, and mMonth
            // follows it.
            wheel_month.setCurrentItem(0);
            wheel_month.addChangingListener(monthlistener);
            mMonth = monthArry[0];
        }
    };

    //月滚动监听
    OnWheelChangedListener monthlistener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Turns the wheel position into the month value through monthArry.
            mMonth = monthArry[newValue];
            if (isLimit) {
                int month = mMonth;
                int fromMonth = mSelectFromMonth;
            }
        }
    };

    //初始化监听
    private void initListener() {

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnSelectedDateListener to have been called, since the listener is
                // invoked without a null check.
                selectedTimeListener.SelectedTime(mYear, mMonth);
                CloseDialog();

            }
        });
    }

    //显示dialog
    public void ShowDialog(boolean flag) {
        // Must be assigned before loadData, which branches on it.
        isLimit = flag;
        loadData();
        dialog.show();
    }

    //判断当前菜单是否显示
    public boolean IsShow() {
        if (dialog.isShowing()) {
            return true;
        }
        return false;
    }

    //关闭当前的菜单
    public void CloseDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
