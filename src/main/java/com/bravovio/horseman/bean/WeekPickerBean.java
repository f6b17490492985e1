/*
 * Wraps a week's first and last dates for a picker; through IPickerViewData, getPickerViewText
 * supplies the label the picker shows for each entry.
 */
package com.bravovio.horseman.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A week offered in the week picker, shown as its first and last day.
 */
public class WeekPickerBean implements Serializable, IPickerViewData {
    /**
     * Both dates stay null with the no-argument constructor and must be set before the picker asks
     * for text.
     */
    private Date weekBeginDate;
    private Date weekEndDate;

    public WeekPickerBean() {
    }

    public WeekPickerBean(Date weekBeginDate, Date weekEndDate) {
        this.weekBeginDate = weekBeginDate;
        this.weekEndDate = weekEndDate;
    }

    @Override
    public String getPickerViewText() {
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. A null date makes format throw.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(weekBeginDate) + " ~ " + format.format(weekEndDate);
    }

    public Date getWeekBeginDate() {
        return weekBeginDate;
    }

    public void setWeekBeginDate(Date weekBeginDate) {
        this.weekBeginDate = weekBeginDate;
    }

    public Date getWeekEndDate() {
        return weekEndDate;
    }

    public void setWeekEndDate(Date weekEndDate) {
        this.weekEndDate = weekEndDate;
    }
}
