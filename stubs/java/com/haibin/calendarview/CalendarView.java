/*
 * Stand-in for CalendarView (huanghaibin, not served by any registry): a month grid drawn on a
 * Canvas (weeks from Sunday, today's number in blue, the chosen day on a filled circle). Tapping a
 * day of the shown month chooses it; paging to another month or jumping to a date chooses that
 * month's given day. Each choice is reported to the select listener, a new year to the year
 * listener and a new week to the week listener.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private static final int ROWS = 7; // the weekday header and six weeks

    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
    /** The shown month (1-12) of the shown year, and the chosen day. */
    private int mYear, mMonth;
    private Calendar mSelected;
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;
    private OnWeekChangeListener mWeekListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYear = getCurYear();
        mMonth = getCurMonth();
        mSelected = day(mYear, mMonth, getCurDay());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekListener = listener;
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return mToday.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Shows the month of this date and chooses the date (a day past the month's end: its last day). */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar c = first(year, month);
        select(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                Math.min(day, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)), false);
    }

    /** Shows the month before and chooses its first day. */
    public void scrollToPre() {
        scrollToCalendar(mYear, mMonth - 1, 1);
    }

    /** Shows the month after and chooses its first day. */
    public void scrollToNext() {
        scrollToCalendar(mYear, mMonth + 1, 1);
    }

    private static java.util.Calendar first(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.getTimeInMillis(); // normalises a month outside 1-12 into the year before or after
        return c;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** The Sunday-to-Saturday week holding this day. */
    private static List<Calendar> week(Calendar d) {
        java.util.Calendar c = first(d.getYear(), d.getMonth());
        c.set(java.util.Calendar.DAY_OF_MONTH, d.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    private void select(int year, int month, int day, boolean isClick) {
        String oldWeek = week(mSelected).get(0).toString();
        boolean newYear = year != mYear;
        mYear = year;
        mMonth = month;
        mSelected = day(year, month, day);
        invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, isClick);
        }
        if (newYear && mYearListener != null) {
            mYearListener.onYearChange(year);
        }
        List<Calendar> week = week(mSelected);
        if (mWeekListener != null && !week.get(0).toString().equals(oldWeek)) {
            mWeekListener.onWeekChange(week);
        }
    }

    /** Column (0 = Sunday) of the shown month's first day. */
    private int offset() {
        return first(mYear, mMonth).get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, ch = getHeight() / (float) ROWS;
        mPaint.setTextSize(Math.min(cw, ch) * 0.4f);
        float toBaseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        mPaint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(mWeekdays[java.util.Calendar.SUNDAY + col], (col + 0.5f) * cw, ch / 2 + toBaseline, mPaint);
        }
        int days = first(mYear, mMonth).getActualMaximum(java.util.Calendar.DAY_OF_MONTH), offset = offset();
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            float cx = (cell % 7 + 0.5f) * cw, cy = (cell / 7 + 1.5f) * ch;
            boolean chosen = mSelected.getYear() == mYear && mSelected.getMonth() == mMonth && mSelected.getDay() == d;
            boolean today = mYear == getCurYear() && mMonth == getCurMonth() && d == getCurDay();
            if (chosen) {
                mPaint.setColor(Color.rgb(0x39, 0x85, 0xfd));
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, mPaint);
            }
            mPaint.setColor(chosen ? Color.WHITE : today ? Color.rgb(0x39, 0x85, 0xfd) : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy + toBaseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            int col = (int) (event.getX() / (getWidth() / 7f));
            int d = row * 7 + col - offset() + 1;
            if (row >= 0 && col < 7 && d >= 1 && d <= first(mYear, mMonth).getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
                select(mYear, mMonth, d, true);
            }
        }
        return true;
    }
}
