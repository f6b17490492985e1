package com.bravovio.horseman.util;

import java.util.Date;

/**
 * Date range helpers.
 */
public class DateUtil {

    /**
     * Whether nowTime lies within [startTime, endTime], both ends included.
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        if (nowTime == null || startTime == null || endTime == null) {
            return false;
        }
        long now = nowTime.getTime();
        return now >= startTime.getTime() && now <= endTime.getTime();
    }
}
