/*
 * Presents a dialog with three linked wheels for year, month and day, and reports the chosen date
 * to an OnSelectedTimeListener. loadData fills each wheel from today's calendar date. When isLimit
 * is set, it also uses the static lower bound mSelectFromYear/Month/Day, so picks fall between
 * that bound and today; otherwise the year wheel offers last year and this year. The year and
 * month listeners rebuild the wheels below them whenever a higher wheel moves, and reset them to
 * their first entry, which keeps mYear, mMonth and mDay in step with the visible items. ShowDialog
 * stores the limit flag and reloads before showing, and the OK button hands the three fields to
 * the listener and closes the dialog.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.horseman.util.MathUtils;
import com.bravovio.horseman.util.WindowManagerUtil;
import com.bravovio.horseman.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.horseman.view.wheelWidget.WheelView;

import java.util.Calendar;

public class SelectTimeDialog {
    /**
     * Receives the year, month and day when OK is tapped; the OK handler calls it directly, so it
     * must be set before the user confirms.
     */
    public OnSelectedTimeListener selectedTimeListener;

    public void setOnSelectedDateListener(OnSelectedTimeListener selectedTimeListener) {
        this.selectedTimeListener = selectedTimeListener;
    }

    private TextView tv_ok;
    /**
     * Value tables read by wheel index: after a wheel gets a range, the code takes the entry at
     * the selected position as the chosen year, month or day, so each table must be rebuilt
     * together with its wheel's adapter.
     */
    private int[] yearArry, dayArry, monthArry;
    /**
     * Today's date with a 1-based month, captured in loadData; it is the upper bound of every
     * range the wheels offer.
     */
    private int curYear, curMonth, curDay;
    /**
     * The currently selected date, updated by the wheel listeners and passed to the listener on
     * OK.
     */
    private int mYear, mMonth, mDay;
    /**
     * wheel_yeah is bound to the wheel_hour view and wheel_month to wheel_minute.
     */
    private WheelView wheel_month, wheel_yeah, wheel_day;
    private Dialog dialog;
    public View view;
    public Context mContext;

    /**
     * Earliest selectable date used when isLimit is true; being static, it is shared by every
     * instance and must be set before ShowDialog(true).
     */
    public static int mSelectFromYear, mSelectFromMonth, mSelectFromDay;
    /**
     * Chooses between the unrestricted ranges and the ranges starting at mSelectFrom*; it is false
     * when the constructor first calls loadData and is replaced by ShowDialog.
     */
    public boolean isLimit;

    public interface OnSelectedTimeListener {
        void SelectedTime(int mYear, int mMonth, int mDay);
    }

    /**
     * Inflates the layout, wraps it in a full-width, wrap-height Dialog with its own animation
     * style, and fills the wheels once so the dialog is usable even before ShowDialog reloads it.
     */
    public SelectTimeDialog(Context mContext) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.dlg_selelcttime, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        wheel_yeah = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_minute);
        wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = WindowManagerUtil.getScreenHeight(mContext);// 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        // Applies the edited attributes so the offsets and full-width size take effect.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        loadData();
    }


    /**
     * Rebuilds all three wheels from today's date and the limit settings, selects an initial item
     * in each and mirrors it into mYear, mMonth and mDay, then attaches the wheel listeners and
     * the OK handler.
     */
    private void loadData() {
        Calendar cal = Calendar.getInstance();
        curYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
        curMonth = cal.get(Calendar.MONTH) + 1;
        curDay = cal.get(Calendar.DAY_OF_MONTH);

        mYear = curYear;
        mMonth = curMonth;
        mDay = curDay;

        // Unrestricted mode preselects today; for example with curMonth 3 and curDay 15, the month
        // wheel shows 01 to 03 with index 2 selected and the day wheel shows 01 to 15 with index
        // 14 selected.
        if (!isLimit) {
            wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, curYear - 1, curYear, "%02d"));
            yearArry = MathUtils.MaxAndMin(curYear - 1, curYear);
            // Index 1 is the second of the two years, the current one.
            wheel_yeah.setCurrentItem(1);
            mYear = yearArry[1];

            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, curMonth, "%02d"));
            monthArry = MathUtils.MaxAndMin(1, curMonth);
            if (mMonth == curMonth) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                dayArry = MathUtils.MaxAndMin(1, curDay);
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
            }

            wheel_month.setCurrentItem(curMonth - 1);
            wheel_day.setCurrentItem(curDay - 1);
            mMonth = monthArry[curMonth - 1];
            mDay = dayArry[curDay - 1];
        } else {
            // Limited mode: years run from mSelectFromYear to the current year, and the first
            // entry, the earliest allowed year, is preselected.
            wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromYear, curYear, "%02d"));
            yearArry = MathUtils.MaxAndMin(mSelectFromYear, curYear);
            wheel_yeah.setCurrentItem(0);
            mYear = yearArry[0];

            // If the start year is this year, months stop at curMonth; when the start month is
            // also this month, days run from the start day to today, so start day 10 with curDay
            // 15 gives 10 to 15.
            if (mSelectFromYear == curYear) {
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, curMonth, "%02d"));
                monthArry = MathUtils.MaxAndMin(mSelectFromMonth, curMonth);
                if (mSelectFromMonth == curMonth) {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, curDay, "%02d"));
                    dayArry = MathUtils.MaxAndMin(mSelectFromDay, curDay);
                } else if (mSelectFromMonth == monthArry[0]) {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth), "%02d"));
                    dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth));
                } else {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                    dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
                }
            } else {
                // The start year lies before this year, so its months run from the start month to
                // 12, and days run from the start day to the end of that month.
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, 12, "%02d"));
                monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth));
            }

            // Selecting the first entries makes the initial selection equal the start date.
            wheel_month.setCurrentItem(0);
            wheel_day.setCurrentItem(0);
            mMonth = monthArry[0];
            mDay = dayArry[0];
        }


        // Listeners are attached only after the adapters and initial items are set.
        wheel_yeah.addChangingListener(yearlistener);
        wheel_month.addChangingListener(monthlistener);
        wheel_day.addChangingListener(daylistener);

        initListener();
    }

    /**
     * Runs when the year wheel moves: reads the new year, rebuilds the month wheel (and in limited
     * mode the day wheel) for it, and resets them to their first entry.
     */
    OnWheelChangedListener yearlistener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mYear = yearArry[newValue];
            if (!isLimit) {
                // For the current year months stop at curMonth; for the earlier year all 12 months
                // are offered.
                if (mYear == curYear) {
                    wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, curMonth, "%02d"));
                    monthArry = MathUtils.MaxAndMin(1, curMonth);
                } else {
                    wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
                    monthArry = MathUtils.MaxAndMin(1, 12);
                }
                wheel_month.setCurrentItem(0);
                wheel_month.addChangingListener(monthlistener);
                mMonth = monthArry[0];
            } else {
                // The start year is also this year: months are bounded to start month through
                // curMonth, with days chosen as in loadData.
                if (mSelectFromYear == curYear && mYear == mSelectFromYear) {
                    wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, curMonth, "%02d"));
                    monthArry = MathUtils.MaxAndMin(mSelectFromMonth, curMonth);
                    if (mSelectFromMonth == curMonth) {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, curDay, "%02d"));
                        dayArry = MathUtils.MaxAndMin(mSelectFromDay, curDay);
                    } else if (mSelectFromMonth == monthArry[0]) {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth), "%02d"));
                        dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth));
                    } else {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                        dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
                    }
                } else {
                    // The start year lies in the past: months run from the start month to 12, and
                    // days from the start day.
                    if (mYear == mSelectFromYear && mSelectFromYear != curYear) {
                        wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, 12, "%02d"));
                        monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth), "%02d"));
                        dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth));
                    } else {
                        // Any other year: months run 1 to 12, or 1 to curMonth for this year; days
                        // cover the first month and stop at curDay if that month is the current
                        // month of this year.
                        wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, mYear == curYear ? curMonth : 12, "%02d"));
                        monthArry = MathUtils.MaxAndMin(1, mYear == curYear ? curMonth : 12);
                        if (mYear == curYear && monthArry[0] == curMonth) {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                            dayArry = MathUtils.MaxAndMin(1, curDay);
                        } else {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, monthArry[0]), "%02d"));
                            dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, monthArry[0]));
                        }
                    }
                }

                // The rebuilt wheels go to index 0 and the fields take the matching first entries,
                // so the stored date is one the wheels show.
                wheel_month.setCurrentItem(0);
                wheel_month.addChangingListener(monthlistener);
                mMonth = monthArry[0];
                wheel_day.setCurrentItem(0);
                mDay = dayArry[0];
            }
        }
    };

    /**
     * Runs when the month wheel moves: rebuilds the day wheel for the chosen year and month and
     * resets it to its first day.
     */
    OnWheelChangedListener monthlistener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mMonth = monthArry[newValue];
            if (!isLimit) {
                // Days are capped at curDay only in the current month of the current year;
                // otherwise they run to the month length from MathUtils.DayForMonth.
                if (mMonth == curMonth && curYear == mYear) {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                    dayArry = MathUtils.MaxAndMin(1, curDay);
                } else {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                    dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
                }
            } else {
                // Days start at mSelectFromDay only in the start month of the start year, and end
                // at curDay only in the current month of this year; when both hold, start day 10
                // and curDay 15 give 10 to 15.
                if (mYear == curYear) {
                    if (mMonth == curMonth && mMonth == mSelectFromMonth && mSelectFromYear == curYear) {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, curDay, "%02d"));
                        dayArry = MathUtils.MaxAndMin(mSelectFromDay, curDay);
                    } else if (mMonth == curMonth && mMonth != mSelectFromMonth) {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                        dayArry = MathUtils.MaxAndMin(1, curDay);
                    } else {
                        if (mSelectFromMonth == mMonth && curYear == mSelectFromYear) {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                            dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth));
                        } else if (mMonth == curMonth && mYear == curYear) {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                            dayArry = MathUtils.MaxAndMin(1, curDay);
                        } else {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                            dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
                        }
                    }
                } else {
                    // In an earlier year only the start month is trimmed at the front.
                    if (mYear == mSelectFromYear && mMonth == mSelectFromMonth) {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                        dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth));
                    } else {
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                        dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
                    }
                }
            }

            // Day selection resets to the first entry of the rebuilt range.
            wheel_day.setCurrentItem(0);
            wheel_day.addChangingListener(daylistener);
            mDay = dayArry[0];
        }
    };

    /**
     * Day changes only update mDay, since no other wheel depends on the day.
     */
    OnWheelChangedListener daylistener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mDay = dayArry[newValue];
        }
    };

    /**
     * OK passes the current selection to the listener and then closes the dialog.
     */
    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SelectTimeDiaglog", "initListener()=" + mYear + mMonth + mDay);
                selectedTimeListener.SelectedTime(mYear, mMonth, mDay);
                CloseDialog();
            }
        });
    }

    /**
     * Records the limit mode and rebuilds the wheels before showing, so the ranges and
     * preselection reflect today's date and the current mSelectFrom* values.
     */
    public void ShowDialog(boolean isLimit) {
        this.isLimit = isLimit;
        loadData();
        dialog.show();
    }

    public boolean IsShow() {
        return dialog.isShowing();
    }

    /**
     * Dismisses only when a dialog exists and is showing, so repeated calls are harmless.
     */
    public void CloseDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
