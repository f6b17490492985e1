/*
 * Popup for choosing a date with the CalendarView library. mCalendar holds the current choice: it
 * starts as today, built by getSchemeCalendar, and is replaced on each onCalendarSelect. The
 * header shows its year and month. The year arrows jump relative to mCalendar, the month arrows
 * use the view's own scrolling, and the confirm button hands mCalendar to the listener before
 * dismissing. The constructor calls init before initListener, because the click handlers use views
 * that init looks up. The popup is full width, wraps its height and is focusable.
 */
package com.bravovio.horseman.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.util.LogOut;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.List;

public class CalendarPopupWindow extends PopupWindow implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener {
    // PopupWindow注意 外部触摸无效

    private Context mContext;
    /**
     * Inflated root of dlg_calendar; every other view field is found inside it.
     */
    private View mView;
    private TextView textDataName;
    private ImageView lastYear;
    private ImageView lastMonth;
    private ImageView nextYear;
    private ImageView nextMonth;
    private CalendarView mCalendarView;
    private TextView btnAgree;
    /**
     * Current selection, read by the year arrows and by the confirm button; never null after init.
     */
    private Calendar mCalendar;
    private SelectCalendarListener onSelectCalendarListener;
    private View btnBack;
    private static final String TAG = "CalendarPopupWindow";

    public void setOnSelectCalendarListener(SelectCalendarListener onSelectCalendarListener) {
        this.onSelectCalendarListener = onSelectCalendarListener;
    }

    public CalendarPopupWindow(Context context) {
        this.mContext = context;
        init();
        initListener();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dlg_calendar, null);

        textDataName = mView.findViewById(R.id.text_data_name);

        lastYear = mView.findViewById(R.id.last_year);
        lastMonth = mView.findViewById(R.id.last_month);

        nextYear = mView.findViewById(R.id.next_year);
        nextMonth = mView.findViewById(R.id.next_month);

        mCalendarView = mView.findViewById(R.id.calendarView);
        btnAgree = mView.findViewById(R.id.btn_agree);
        btnBack = mView.findViewById(R.id.btn_back);


        //设置日历日期选择监听
        mCalendarView.setOnCalendarSelectListener(this);
        //设置日历年份改变监听
        mCalendarView.setOnYearChangeListener(this);
        //设置日历周变化
        mCalendarView.setOnWeekChangeListener(this);
        // Starting from today means confirming without tapping a day returns today. Only year,
        // month and day are set on this object.
        mCalendar = getSchemeCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
        textDataName.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");


        //设置PopupWindow外部不可操作
        setOutsideTouchable(false);

        // 设置SelectPicPopupWindow的View
        this.setContentView(mView);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x10000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    private void initListener() {
        //上一年
        lastYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump keeps the selected month and lands on day 1. From year Y, month M it
                // scrolls to Y-1, M, 1; the next-year arrow does the same with Y+1.
                mCalendarView.scrollToCalendar(mCalendar.getYear() - 1, mCalendar.getMonth(), 1);
            }
        });
        //上一月
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These arrows move the view one month without touching mCalendar; mCalendar and
                // the header change only when onCalendarSelect fires.
                mCalendarView.scrollToPre();
            }
        });
        nextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCalendar(mCalendar.getYear() + 1, mCalendar.getMonth(), 1);
            }
        });
        //下一月
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectCalendarListener != null) {
                    // A missing listener is skipped, but the popup still closes, so the choice is
                    // then lost.
                    onSelectCalendarListener.onSelect(mCalendar);
                }
                CalendarPopupWindow.this.dismiss();
            }
        });
        // Back closes the popup without notifying the listener, so nothing is returned.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Required by the listener interfaces: out-of-range taps, year changes and week changes are
     * ignored.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        LogOut.showLog(TAG, "选中的日期：" + calendar.toString());
        // The library's Calendar object is kept as it is and handed out later on confirm.
        mCalendar = calendar;
        textDataName.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {
    }

    /****************************
     * 获取标记日期对象
     ****************************
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        // Builds a bare Calendar from year, month and day only; other fields keep their defaults.
        Calendar calendar = new Calendar();
        // 阳历日期
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * Called once per confirm with the last selected or initial date.
     */
    public interface SelectCalendarListener {
        void onSelect(Calendar calendar);
    }
}
