/*
 * Checks the date helpers the screens use: whether a clock time falls in a slot, whether a date
 * counts as due, and how durations and unparseable dates come out.
 */
package com.bravovio.horseman.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The date rules the screens show by: time slots, due dates, durations. */
public class DateFormatUtilTest {

    @Test
    public void aSlotCanSpanMidnight() {
        assertTrue(DateFormatUtil.isBelong("08:30", "08:00", "09:00"));
        assertFalse(DateFormatUtil.isBelong("09:01", "08:00", "09:00"));
        // An end earlier than the start wraps past midnight, so 23:30 and 01:00 fall in
        // 22:00–02:00 but noon does not.
        assertTrue(DateFormatUtil.isBelong("23:30", "22:00", "02:00"));
        assertTrue(DateFormatUtil.isBelong("01:00", "22:00", "02:00"));
        assertFalse(DateFormatUtil.isBelong("12:00", "22:00", "02:00"));
    }

    @Test
    public void aDateIsDueFromItsDayOn() {
        assertTrue(DateFormatUtil.IsToday(DateFormatUtil.getToday() + " 23:59:59"));
        assertTrue(DateFormatUtil.IsToday(DateFormatUtil.getYesterday()));
        assertFalse(DateFormatUtil.IsToday("2999-01-01"));
        assertFalse(DateFormatUtil.IsToday(null));
    }

    @Test
    public void durationsAndUnreadableDates() {
        // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s.
        assertEquals("01:02:03", DateFormatUtil.getTime(3723000));
        assertEquals(0, DateFormatUtil.dateToStampC("not a date"));
    }
}
